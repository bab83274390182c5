// Stand-in for the host (Minecraft): a loaded chunk of a level; setBlockState runs the block and block-entity hooks.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    /** Returns the previous state, or null when nothing changed. */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) {
            return null;
        }
        pos = pos.immutable();
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        Block block = state.getBlock();
        boolean blockChanged = !old.is(block);
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (blockChanged && old.getBlock() instanceof EntityBlock) {
            removeBlockEntity(pos);
        }
        if (blockChanged && level instanceof ServerLevel serverLevel && ((flags & Block.UPDATE_NEIGHBORS) != 0 || moved)) {
            old.affectNeighborsAfterRemoval(serverLevel, pos, moved);
        }
        if (!getBlockState(pos).is(block)) {
            return null;
        }
        if (!level.isClientSide()) {
            state.onPlace(level, pos, old, moved);
        }
        if (block instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity != null && !blockEntity.getType().isValid(state)) {
                removeBlockEntity(pos);
                blockEntity = null;
            }
            if (blockEntity == null) {
                blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) {
                    addAndRegisterBlockEntity(blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        return old;
    }

    public void addAndRegisterBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(level);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) {
            blockEntity.setRemoved();
        }
    }
}
