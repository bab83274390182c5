// Stand-in for the host (Minecraft): packed block/sky light helpers.
package net.minecraft.client.renderer;

public final class LightTexture {
    public static final int FULL_BRIGHT = 15728880;

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int sky(int packed) {
        return packed >>> 20 & 15;
    }
}
