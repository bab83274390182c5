// Stand-in for the host (Minecraft): the light engine (no light is computed in the stand-in).
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

public class LevelLightEngine {
    public void checkBlock(BlockPos pos) {
    }
}
