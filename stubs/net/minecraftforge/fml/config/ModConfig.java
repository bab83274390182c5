// Stand-in for the host (Forge): a registered mod config.
package net.minecraftforge.fml.config;

public class ModConfig {
    public ModConfig(Type type, IConfigSpec spec) {
    }

    public enum Type {
        COMMON
    }
}
