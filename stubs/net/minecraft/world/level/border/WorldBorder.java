// Stand-in for the host (Minecraft): the square world border.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 59999968.0;

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ());
    }

    public boolean isWithinBounds(double x, double z) {
        double half = size / 2.0;
        return x >= centerX - half && x < centerX + half && z >= centerZ - half && z < centerZ + half;
    }
}
