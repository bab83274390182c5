// Stand-in for the host (Minecraft + Forge's IForgeTransformation): an affine model transformation.
package com.mojang.math;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class Transformation {
    private final Matrix4f matrix;

    public Transformation(Matrix4fc matrix) {
        this.matrix = new Matrix4f(matrix);
    }

    public boolean isIdentity() {
        return this.matrix.equals(new Matrix4f());
    }

    public Transformation blockCenterToCorner() {
        return new Transformation(new Matrix4f().translation(0.5F, 0.5F, 0.5F).mul(this.matrix).translate(-0.5F, -0.5F, -0.5F));
    }

    public void transformPosition(Vector4f position) {
        this.matrix.transform(position);
    }

    public void transformNormal(Vector3f normal) {
        new Matrix3f(this.matrix).invert().transpose().transform(normal).normalize();
    }
}
