// Stand-in for the host (Minecraft): map colours of blocks.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor METAL = new MapColor();
    public static final MapColor COLOR_BLACK = new MapColor();
    public static final MapColor COLOR_CYAN = new MapColor();

    private MapColor() {
    }
}
