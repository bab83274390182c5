package com.example.stagebox.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StageDecorBlock extends StageFacingBlock {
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
        super(properties, copy -> new StageDecorBlock(copy, kind));
        this.kind = kind;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return kind.shape;
    }
}
