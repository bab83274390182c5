package com.example.stagebox.spotlight;

public enum TrackingSpotlightMode {
    FIXED,
    NEAREST_PLAYER,
    SELECTED_PLAYER;

    public static final TrackingSpotlightMode DEFAULT = NEAREST_PLAYER;

    public static TrackingSpotlightMode byId(int id) {
        TrackingSpotlightMode[] modes = values();
        return id >= 0 && id < modes.length ? modes[id] : DEFAULT;
    }
}
