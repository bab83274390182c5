/*
 * Outlines one block position with a line box for a limited time. show records the target, its
 * level and an expiry 100 game ticks ahead, but only when the target's chunk is loaded. extract
 * runs each frame and either rebuilds the outline geometry or drops the target once it expires,
 * the level changes, the chunk is unloaded or no block entity remains there. submit draws whatever
 * geometry the latest extract built.
 */
package com.example.stagebox.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public final class StageBoxLocateRenderer {
    private static StageBoxGeometryRenderState geometry;
    private static BlockPos target;
    private static Level targetLevel;
    /**
     * Game time in ticks at and after which the outline is dropped.
     */
    private static long expiresAt;

    private StageBoxLocateRenderer() {
    }

    public static void show(BlockPos pos) {
        Level level = Minecraft.getInstance().level;
        if (level != null && level.hasChunkAt(pos)) {
            target = pos.immutable();
            targetLevel = level;
            expiresAt = level.getGameTime() + 100L;
        }
    }

    public static void clear() {
        target = null;
        targetLevel = null;
    }

    public static void submit(PoseStack pose, SubmitNodeCollector collector) {
        if (geometry != null) {
            geometry.submit(pose, collector);
        }
    }

    public static void extract(Level level, Camera camera, Frustum frustum, float partialTick) {
        // Reset first, so after a failed check submit draws nothing instead of last frame's box.
        geometry = null;
        if (target == null || level != targetLevel || level.getGameTime() >= expiresAt || !level.hasChunkAt(target)
                || level.getBlockEntity(target) == null) {
            clear();
            return;
        }
        PoseStack pose = new PoseStack();
        Vec3 cameraPos = camera.position();
        StageBoxGeometryRenderState buffers = new StageBoxGeometryRenderState();
        geometry = buffers;
        pose.pushPose();
        // The box is in world coordinates, so shifting by the negative camera position makes it
        // camera-relative.
        pose.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);
        // Inflating by 0.06 puts the outline just outside the block's faces.
        ShapeRenderer.renderShape(pose, buffers.getBuffer(RenderTypes.lines()), Shapes.create(new AABB(target).inflate(0.06D)),
                0.0D, 0.0D, 0.0D, ARGB.colorFromFloat(1.0F, 0.20F, 0.96F, 1.0F),
                Minecraft.getInstance().getWindow().getAppropriateLineWidth());
        pose.popPose();
    }
}
