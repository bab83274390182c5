// Stand-in for the host (Minecraft): the text renderer; glyphs are 6 px wide, drawn as one coloured quad each.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

public class Font {
    private static final Identifier GLYPHS = Identifier.withDefaultNamespace("font/default");
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    public void drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose, MultiBufferSource bufferSource,
                            DisplayMode displayMode, int backgroundColor, int packedLight) {
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        VertexConsumer consumer = bufferSource.getBuffer(displayMode == DisplayMode.POLYGON_OFFSET
                ? RenderTypes.textPolygonOffset(GLYPHS) : RenderTypes.text(GLYPHS));
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                continue;
            }
            float left = x + i * 6;
            consumer.addVertex(pose, left, y, 0.0F).setColor(argb);
            consumer.addVertex(pose, left, y + 8.0F, 0.0F).setColor(argb);
            consumer.addVertex(pose, left + 5.0F, y + 8.0F, 0.0F).setColor(argb);
            consumer.addVertex(pose, left + 5.0F, y, 0.0F).setColor(argb);
        }
    }

    public enum DisplayMode {
        POLYGON_OFFSET
    }
}
