// Stand-in for the host (Minecraft): read access to a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();

    boolean hasChunkAt(BlockPos pos);
}
