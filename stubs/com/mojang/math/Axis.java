// Stand-in for the host (Minecraft): rotation axes producing JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis XN = f -> new Quaternionf().rotationX(-f);
    Axis XP = f -> new Quaternionf().rotationX(f);
    Axis YN = f -> new Quaternionf().rotationY(-f);
    Axis YP = f -> new Quaternionf().rotationY(f);
    Axis ZN = f -> new Quaternionf().rotationZ(-f);
    Axis ZP = f -> new Quaternionf().rotationZ(f);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return this.rotation(degrees * (float) (Math.PI / 180.0));
    }
}
