// Stand-in for the host (Minecraft): the view frustum; everything counts as visible.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
