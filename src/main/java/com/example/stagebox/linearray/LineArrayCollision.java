package com.example.stagebox.linearray;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class LineArrayCollision {
    // Cabinet box in model space (north-facing) and the rigging pivot, as LineArraySpeakerBlockEntityRenderer draws them.
    private static final float[] BOX = {0.0F, 6.0F / 16.0F, 3.0F / 16.0F, 1.0F, 31.0F / 32.0F, 13.0F / 16.0F};
    private static final float PIVOT_Y = 31.0F / 32.0F;
    private static final float PIVOT_Z = 13.0F / 16.0F;

    private LineArrayCollision() {
    }

    /** The block-local bounds of the cabinet box, turned and moved as the renderer does. */
    public static VoxelShape shape(Direction facing, LineArrayTransform transform) {
        Matrix4f matrix = new Matrix4f()
                .translate(0.5F, 0.0F, 0.5F)
                .rotateY((float) Math.toRadians(180.0F - facing.toYRot()))
                .translate(-0.5F, 0.0F, -0.5F)
                .translate(transform.x(), transform.y(), transform.z())
                .translate(0.5F, PIVOT_Y, PIVOT_Z)
                .rotateY((float) Math.toRadians(-transform.yaw()))
                .rotateX((float) Math.toRadians(transform.pitch()))
                .rotateZ((float) Math.toRadians(transform.roll()))
                .translate(-0.5F, -PIVOT_Y, -PIVOT_Z);
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int corner = 0; corner < 8; corner++) {
            Vector3f point = matrix.transformPosition(new Vector3f(
                    BOX[(corner & 1) * 3], BOX[1 + (corner >> 1 & 1) * 3], BOX[2 + (corner >> 2 & 1) * 3]));
            for (int axis = 0; axis < 3; axis++) {
                min[axis] = Math.min(min[axis], point.get(axis));
                max[axis] = Math.max(max[axis], point.get(axis));
            }
        }
        return Shapes.box(min[0], min[1], min[2], max[0], max[1], max[2]);
    }
}
