package com.example.stagebox.smoke;

import net.minecraft.util.Mth;

/** Smoke machine settings. Modes: 0 jet out of the front, 1 column from the top, 2 low ground fog. */
public record SmokeMachineSettings(boolean active, boolean syncWithSpeaker, int mode, int densityPercent,
                                   int outputSpeedPercent, int spreadPercent, int risePercent, int lifetimeTicks,
                                   int frequencyPercent) {
    public static final int MODES = 3;

    public SmokeMachineSettings {
        mode = Mth.clamp(mode, 0, MODES - 1);
        densityPercent = Mth.clamp(densityPercent, 0, 100);
        outputSpeedPercent = Mth.clamp(outputSpeedPercent, 0, 100);
        spreadPercent = Mth.clamp(spreadPercent, 0, 100);
        risePercent = Mth.clamp(risePercent, 0, 100);
        lifetimeTicks = Mth.clamp(lifetimeTicks, 10, 200);
        frequencyPercent = Mth.clamp(frequencyPercent, 0, 100);
    }

    public static SmokeMachineSettings defaults() {
        return new SmokeMachineSettings(false, false, 0, 50, 50, 50, 50, 80, 50);
    }

    public SmokeMachineSettings withActive(boolean active) {
        return new SmokeMachineSettings(active, syncWithSpeaker, mode, densityPercent, outputSpeedPercent,
                spreadPercent, risePercent, lifetimeTicks, frequencyPercent);
    }
}
