// Stand-in for the host (Minecraft): a constant float provider.
package net.minecraft.util.valueproviders;

public final class ConstantFloat implements SampledFloat {
    public static ConstantFloat of(float value) {
        return new ConstantFloat();
    }
}
