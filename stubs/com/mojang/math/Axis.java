// Stand-in for the host (Minecraft): rotation axes producing JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis XP = f -> new Quaternionf().rotationX(f);
    Axis YP = f -> new Quaternionf().rotationY(f);
    Axis ZP = f -> new Quaternionf().rotationZ(f);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return this.rotation(degrees * (float) (Math.PI / 180.0));
    }
}
