package com.example.stagebox.pixel;

import net.minecraft.util.Mth;

public record PixelLightSettings(
        boolean active,
        boolean syncWithSpeaker,
        int mode,
        int mainColorRgb,
        int secondaryColorRgb,
        int speedPercent,
        int brightnessPercent,
        boolean reverse,
        int tailLength
) {
    public static final int MODE_SOLID = 0;
    public static final int MODE_CHASE = 1;
    public static final int MODE_ALTERNATE = 2;
    public static final int MODE_RAINBOW = 3;
    public static final int MODE_PULSE = 4;
    public static final int MODE_COUNT = 5;
    public static final int MAX_SPEED = 300;
    public static final int MAX_TAIL = 16;

    public PixelLightSettings {
        mode = Mth.clamp(mode, 0, MODE_COUNT - 1);
        mainColorRgb &= 0xFFFFFF;
        secondaryColorRgb &= 0xFFFFFF;
        speedPercent = Mth.clamp(speedPercent, 1, MAX_SPEED);
        brightnessPercent = Mth.clamp(brightnessPercent, 0, 100);
        tailLength = Mth.clamp(tailLength, 1, MAX_TAIL);
    }

    public static PixelLightSettings defaults() {
        return new PixelLightSettings(false, false, MODE_SOLID, 0x32F6FF, 0x000000, 100, 100, false, 3);
    }

    public PixelLightSettings withActive(boolean active) {
        return new PixelLightSettings(active, syncWithSpeaker, mode, mainColorRgb, secondaryColorRgb,
                speedPercent, brightnessPercent, reverse, tailLength);
    }
}
