package com.example.stagebox.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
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
        // The same box turned a quarter, for east and west (each box is centred, so x and z swap)
        private final VoxelShape turned;

        Kind(VoxelShape shape) {
            this.shape = shape;
            AABB box = shape.bounds();
            this.turned = Shapes.create(box.minZ, box.minY, box.minX, box.maxZ, box.maxY, box.maxX);
        }
    }

    private final Kind kind;

    public StageDecorBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties, copy -> new StageDecorBlock(copy, kind));
        this.kind = kind;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(FACING).getAxis() == Direction.Axis.X ? kind.turned : kind.shape;
    }
}
