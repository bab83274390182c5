package com.example.stagebox.spotlight;

import java.util.UUID;

import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public record TrackingSpotlightSettings(
        boolean active,
        boolean syncWithSpeaker,
        int mode,
        @Nullable UUID selectedTargetUuid,
        String selectedTargetName,
        int trackingRangeBlocks,
        int rotationSpeedPercent,
        int colorRgb,
        int brightnessPercent,
        int beamSizePercent,
        int beamRangeBlocks,
        int homePanDegrees,
        int homeTiltDegrees
) {
    public static final int MIN_RANGE = 4;
    public static final int MAX_RANGE = 128;
    public static final int MAX_BRIGHTNESS = 200;
    public static final int MIN_BEAM_RANGE = 8;
    public static final int MAX_BEAM_RANGE = 128;

    public TrackingSpotlightSettings {
        mode = TrackingSpotlightMode.byId(mode).ordinal();
        selectedTargetName = sanitizeTargetName(selectedTargetName);
        trackingRangeBlocks = Mth.clamp(trackingRangeBlocks, MIN_RANGE, MAX_RANGE);
        rotationSpeedPercent = Mth.clamp(rotationSpeedPercent, 1, 100);
        colorRgb &= 0xFFFFFF;
        brightnessPercent = Mth.clamp(brightnessPercent, 0, MAX_BRIGHTNESS);
        beamSizePercent = Mth.clamp(beamSizePercent, 0, 100);
        beamRangeBlocks = Mth.clamp(beamRangeBlocks, MIN_BEAM_RANGE, MAX_BEAM_RANGE);
        homePanDegrees = Mth.clamp(homePanDegrees, -180, 180);
        homeTiltDegrees = Mth.clamp(homeTiltDegrees, -15, 90);
    }

    public static TrackingSpotlightSettings defaults() {
        return new TrackingSpotlightSettings(false, false, TrackingSpotlightMode.DEFAULT.ordinal(), null, "",
                32, 50, 0xFFF2D0, 100, 50, 48, 0, 45);
    }

    public TrackingSpotlightSettings withActive(boolean active) {
        return new TrackingSpotlightSettings(active, syncWithSpeaker, mode, selectedTargetUuid, selectedTargetName,
                trackingRangeBlocks, rotationSpeedPercent, colorRgb, brightnessPercent, beamSizePercent,
                beamRangeBlocks, homePanDegrees, homeTiltDegrees);
    }

    // Player names: at most 16 letters, digits or underscores
    public static String sanitizeTargetName(String name) {
        String cleaned = name.replaceAll("[^A-Za-z0-9_]", "");
        return cleaned.length() > 16 ? cleaned.substring(0, 16) : cleaned;
    }
}
