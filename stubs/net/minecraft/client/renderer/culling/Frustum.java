// Stand-in for the host (Minecraft): the view frustum; everything counts as visible.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

public class Frustum {
    public Frustum(Matrix4f frustum, Matrix4f projection) {
    }
}
