// Stand-in for the host (Minecraft): a float drawn from a distribution.
package net.minecraft.util.valueproviders;

public interface SampledFloat {
}
