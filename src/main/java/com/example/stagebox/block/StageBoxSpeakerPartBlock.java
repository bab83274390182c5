package com.example.stagebox.block;

import com.example.stagebox.StageBox;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The invisible second half of the two-wide speaker; using or breaking it acts on the main block. */
public final class StageBoxSpeakerPartBlock extends StageFacingBlock {
    private static final VoxelShape FOOTPRINT_SHAPE = Shapes.box(0.0, 0.0, 0.0, 1.0, 2.0, 1.0);

    public StageBoxSpeakerPartBlock(BlockBehaviour.Properties properties) {
        super(properties, StageBoxSpeakerPartBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FOOTPRINT_SHAPE;
    }

    @Override
    public VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return FOOTPRINT_SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos mainPos = getMainPos(pos, state);
        BlockState mainState = level.getBlockState(mainPos);
        if (mainState.getBlock() instanceof StageBoxSpeakerBlock speakerBlock) {
            return speakerBlock.useWithoutItem(mainState, level, mainPos, player, hit);
        }
        return InteractionResult.PASS;
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(StageBox.STAGEBOX_SPEAKER_ITEM.get());
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        return List.of();
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        removeMain(level, pos, state, !player.isCreative());
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        removeMain(level, pos, state, true);
        super.affectNeighborsAfterRemoval(state, level, pos, moving);
    }

    private static BlockPos getMainPos(BlockPos partPos, BlockState partState) {
        return StageBoxSpeakerBlock.getMainPos(partPos, partState.getValue(FACING));
    }

    private static void removeMain(Level level, BlockPos partPos, BlockState partState, boolean dropBlock) {
        if (level.isClientSide()) {
            return;
        }

        BlockPos mainPos = getMainPos(partPos, partState);
        BlockState mainState = level.getBlockState(mainPos);
        if (mainState.getBlock() instanceof StageBoxSpeakerBlock
                && mainState.getValue(StageBoxSpeakerBlock.FACING) == partState.getValue(FACING)) {
            level.destroyBlock(mainPos, dropBlock);
        }
    }
}
