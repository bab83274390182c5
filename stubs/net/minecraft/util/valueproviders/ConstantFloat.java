// Stand-in for the host (Minecraft): a constant float provider.
package net.minecraft.util.valueproviders;

public final class ConstantFloat implements SampledFloat {
    private final float value;

    private ConstantFloat(float value) {
        this.value = value;
    }

    public static ConstantFloat of(float value) {
        return new ConstantFloat(value);
    }

    @Override
    public String toString() {
        return "[" + value + "]";
    }
}
