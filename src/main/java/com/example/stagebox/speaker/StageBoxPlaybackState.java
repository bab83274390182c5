package com.example.stagebox.speaker;

public enum StageBoxPlaybackState {
    STOPPED,
    PLAYING,
    PAUSED;

    public boolean isStopped() {
        return this == STOPPED;
    }

    public boolean isPlaying() {
        return this == PLAYING;
    }

    public boolean isPaused() {
        return this == PAUSED;
    }

    public static StageBoxPlaybackState byName(String name, StageBoxPlaybackState fallback) {
        for (StageBoxPlaybackState state : values()) {
            if (state.name().equals(name)) {
                return state;
            }
        }
        return fallback;
    }
}
