/*
 * Immutable six-value pose (yaw, pitch, roll and an x/y/z offset) whose compact constructor clamps
 * every component into a fixed range and turns NaN or infinite input into zero. Direct
 * construction, ZERO and NBT loading therefore all yield bounded values. save and load round-trip
 * it through a CompoundTag, and a missing key loads as zero.
 */
package com.example.stagebox.linearray;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

public record LineArrayTransform(float yaw, float pitch, float roll, float x, float y, float z) {
    public static final LineArrayTransform ZERO = new LineArrayTransform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

    /**
     * Yaw and roll are limited to ±180, pitch to ±90 and offsets to ±1. For example, a yaw of 270
     * is clamped to 180 rather than wrapped to -90.
     */
    public LineArrayTransform {
        yaw = bounded(yaw, 180.0F);
        pitch = bounded(pitch, 90.0F);
        roll = bounded(roll, 180.0F);
        x = bounded(x, 1.0F);
        y = bounded(y, 1.0F);
        z = bounded(z, 1.0F);
    }

    private static float bounded(float value, float limit) {
        return Float.isFinite(value) ? Mth.clamp(value, -limit, limit) : 0.0F;
    }

    public CompoundTag save() {
        final var tag = new CompoundTag();
        tag.putFloat("Yaw", this.yaw);
        tag.putFloat("Pitch", this.pitch);
        tag.putFloat("Roll", this.roll);
        tag.putFloat("X", this.x);
        tag.putFloat("Y", this.y);
        tag.putFloat("Z", this.z);
        return tag;
    }

    public static LineArrayTransform load(CompoundTag tag) {
        return new LineArrayTransform(
                tag.getFloatOr("Yaw", 0.0F),
                tag.getFloatOr("Pitch", 0.0F),
                tag.getFloatOr("Roll", 0.0F),
                tag.getFloatOr("X", 0.0F),
                tag.getFloatOr("Y", 0.0F),
                tag.getFloatOr("Z", 0.0F));
    }
}
