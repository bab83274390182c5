package com.example.stagebox.spark;

import net.minecraft.util.Mth;

/** Spark fountain settings. Modes: 0 steady fountain, 1 pulsed bursts, 2 cascade falling from the base. */
public record SparkFountainSettings(boolean active, boolean syncWithSpeaker, int mode, int heightBlocks,
                                    int widthPercent, int intensityPercent, int densityPercent, int durationTicks,
                                    int frequencyPercent, int sparklePercent, int color) {
    public static final int MODES = 3;

    public SparkFountainSettings {
        mode = Mth.clamp(mode, 0, MODES - 1);
        heightBlocks = Mth.clamp(heightBlocks, 1, 10);
        widthPercent = Mth.clamp(widthPercent, 0, 100);
        intensityPercent = Mth.clamp(intensityPercent, 0, 100);
        densityPercent = Mth.clamp(densityPercent, 0, 100);
        durationTicks = Mth.clamp(durationTicks, 5, 140);
        frequencyPercent = Mth.clamp(frequencyPercent, 0, 100);
        sparklePercent = Mth.clamp(sparklePercent, 0, 100);
        color &= 0xFFFFFF;
    }

    public static SparkFountainSettings defaults() {
        return new SparkFountainSettings(false, false, 0, 4, 30, 70, 50, 40, 50, 50, 0xFFB347);
    }

    public SparkFountainSettings withActive(boolean active) {
        return new SparkFountainSettings(active, syncWithSpeaker, mode, heightBlocks, widthPercent, intensityPercent,
                densityPercent, durationTicks, frequencyPercent, sparklePercent, color);
    }
}
