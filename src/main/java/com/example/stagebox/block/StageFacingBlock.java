package com.example.stagebox.block;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** A block facing one horizontal way, placed facing the player; its codec makes it again with the given factory. */
public abstract class StageFacingBlock extends HorizontalDirectionalBlock {
    private final MapCodec<StageFacingBlock> codec;

    protected StageFacingBlock(BlockBehaviour.Properties properties, Function<BlockBehaviour.Properties, StageFacingBlock> factory) {
        super(properties);
        this.codec = simpleCodec(factory);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }
}
