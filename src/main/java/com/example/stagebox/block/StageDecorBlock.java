package com.example.stagebox.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StageDecorBlock extends HorizontalDirectionalBlock {
    public enum Kind {
        ARRAY_RIG_BAR(Block.box(0.0, 12.0, 6.0, 16.0, 16.0, 10.0)),
        RIGGING_CHAIN(Block.box(6.0, 0.0, 6.0, 10.0, 16.0, 10.0)),
        RIGGING_SHACKLE(Block.box(5.0, 4.0, 5.0, 11.0, 16.0, 11.0)),
        TRUSS_BASE_PLATE(Block.box(0.0, 0.0, 0.0, 16.0, 2.0, 16.0)),
        STAGE_DECK(Block.box(0.0, 0.0, 0.0, 16.0, 8.0, 16.0)),
        STAGE_STEPS(Block.box(0.0, 0.0, 0.0, 16.0, 8.0, 16.0)),
        STAGE_CABLE_GUARD(Block.box(0.0, 0.0, 3.0, 16.0, 3.0, 13.0)),
        STAGE_FLIGHT_CASE(Block.box(1.0, 0.0, 2.0, 15.0, 12.0, 14.0));

        private final VoxelShape shape;

        Kind(VoxelShape shape) {
            this.shape = shape;
        }
    }

    private final Kind kind;

    public StageDecorBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return simpleCodec(properties -> new StageDecorBlock(properties, kind));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return kind.shape;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
}
