package com.example.stagebox.floodlight;

import net.minecraft.util.Mth;

/** Floodlight settings. Yaw turns clockwise from the block's facing; a positive pitch tilts the beam up. */
public record StageFloodlightSettings(boolean active, boolean syncWithSpeaker, int colorRgb, float yawDegrees,
                                      float pitchDegrees) {
    public StageFloodlightSettings {
        colorRgb &= 0xFFFFFF;
        yawDegrees = Float.isFinite(yawDegrees) ? Mth.clamp(yawDegrees, -180.0F, 180.0F) : 0.0F;
        pitchDegrees = Float.isFinite(pitchDegrees) ? Mth.clamp(pitchDegrees, -90.0F, 90.0F) : 0.0F;
    }

    public static StageFloodlightSettings defaults() {
        return new StageFloodlightSettings(false, false, 0xFFFFFF, 0.0F, -30.0F);
    }

    public StageFloodlightSettings withActive(boolean active) {
        return new StageFloodlightSettings(active, syncWithSpeaker, colorRgb, yawDegrees, pitchDegrees);
    }
}
