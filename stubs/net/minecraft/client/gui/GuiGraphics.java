// Stand-in for the host (Minecraft): 2D GUI drawing (every draw call is a no-op).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public void drawString(Font font, String text, int x, int y, int color) {
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }
}
