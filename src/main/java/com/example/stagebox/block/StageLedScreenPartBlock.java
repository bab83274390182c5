package com.example.stagebox.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The invisible back half of an LED screen; using or breaking it acts on the screen in front. */
public final class StageLedScreenPartBlock extends StageFacingBlock {
    public StageLedScreenPartBlock(BlockBehaviour.Properties properties) {
        super(properties, StageLedScreenPartBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos screenPos = pos.relative(state.getValue(FACING));
        BlockState screenState = level.getBlockState(screenPos);
        return screenState.getBlock() instanceof StageLedScreenBlock screen
                ? screen.useWithoutItem(screenState, level, screenPos, player, hit)
                : InteractionResult.PASS;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        removeScreen(level, pos, state, !player.isCreative());
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        removeScreen(level, pos, state, true);
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
    }

    private static void removeScreen(Level level, BlockPos pos, BlockState state, boolean drop) {
        BlockPos screenPos = pos.relative(state.getValue(FACING));
        BlockState screenState = level.getBlockState(screenPos);
        if (!level.isClientSide() && screenState.getBlock() instanceof StageLedScreenBlock
                && screenState.getValue(StageLedScreenBlock.FACING) == state.getValue(FACING)) {
            level.destroyBlock(screenPos, drop);
        }
    }
}
