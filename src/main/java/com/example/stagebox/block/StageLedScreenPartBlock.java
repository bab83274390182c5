package com.example.stagebox.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** The invisible back half of an LED screen; using or breaking it acts on the screen in front. */
public final class StageLedScreenPartBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<StageLedScreenPartBlock> CODEC = simpleCodec(StageLedScreenPartBlock::new);
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    public StageLedScreenPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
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
