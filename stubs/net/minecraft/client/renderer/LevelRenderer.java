// Stand-in for the host (Minecraft): the world renderer (nothing is drawn; the mod hooks it only through mixins).
package net.minecraft.client.renderer;

public class LevelRenderer {
}
