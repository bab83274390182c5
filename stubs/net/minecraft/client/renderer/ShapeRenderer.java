// Stand-in for the host (Minecraft): draws the outline of a voxel shape as lines (the edges of its bounds).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ShapeRenderer {
    public static void renderShape(PoseStack poseStack, VertexConsumer consumer, VoxelShape shape, double x, double y, double z, int color, float lineWidth) {
        AABB box = shape.bounds().move(x, y, z);
        double[] xs = {box.minX, box.maxX};
        double[] ys = {box.minY, box.maxY};
        double[] zs = {box.minZ, box.maxZ};
        for (int corner = 0; corner < 8; corner++) {
            for (int axis = 0; axis < 3; axis++) {
                if ((corner >> axis & 1) == 0) {
                    int other = corner | 1 << axis;
                    line(poseStack, consumer, xs[corner & 1], ys[corner >> 1 & 1], zs[corner >> 2 & 1],
                            xs[other & 1], ys[other >> 1 & 1], zs[other >> 2 & 1], color, lineWidth);
                }
            }
        }
    }

    private static void line(PoseStack poseStack, VertexConsumer consumer, double x1, double y1, double z1, double x2, double y2, double z2, int color, float lineWidth) {
        float nx = (float) (x2 - x1);
        float ny = (float) (y2 - y1);
        float nz = (float) (z2 - z1);
        consumer.addVertex(poseStack.last(), (float) x1, (float) y1, (float) z1).setColor(color).setNormal(poseStack.last(), nx, ny, nz).setLineWidth(lineWidth);
        consumer.addVertex(poseStack.last(), (float) x2, (float) y2, (float) z2).setColor(color).setNormal(poseStack.last(), nx, ny, nz).setLineWidth(lineWidth);
    }
}
