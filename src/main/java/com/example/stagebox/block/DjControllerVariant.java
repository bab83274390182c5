package com.example.stagebox.block;

import java.util.Locale;

public enum DjControllerVariant {
    ORIGINAL, BLUE, CYAN, GREEN, ORANGE, PINK, PURPLE, RED, WHITE, YELLOW;

    public String getRegistryId() {
        return this == ORIGINAL ? "dj_controller" : "dj_controller_" + name().toLowerCase(Locale.ROOT);
    }
}
