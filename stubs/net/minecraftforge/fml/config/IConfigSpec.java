// Stand-in for the host (Forge): a config specification.
package net.minecraftforge.fml.config;

public interface IConfigSpec {
}
