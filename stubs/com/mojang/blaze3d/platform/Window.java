// Stand-in for the host (Minecraft): the game window (no real window; a fixed 1920x1080 at GUI scale 4).
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() {
        return 480;
    }

    public int getGuiScaledHeight() {
        return 270;
    }

    public float getAppropriateLineWidth() {
        return 2.5F;
    }
}
