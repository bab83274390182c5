package com.example.stagebox.block;

import com.example.stagebox.block.entity.LineArraySpeakerBlockEntity;
import com.example.stagebox.linearray.LineArrayCollision;
import com.example.stagebox.linearray.LineArrayTransform;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LineArraySpeakerBlock extends StageFacingBlock implements EntityBlock {
    /** Legacy tilt in 5 degree steps, only read when a saved cabinet has no transform. */
    public static final IntegerProperty TILT = IntegerProperty.create("tilt", 0, 6);

    public LineArraySpeakerBlock(BlockBehaviour.Properties properties) {
        super(properties.dynamicShape(), LineArraySpeakerBlock::new);
        registerDefaultState(defaultBlockState().setValue(TILT, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TILT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LineArraySpeakerBlockEntity(pos, state);
    }

    // The block entity renderer draws the cabinet where its transform puts it.
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return level.getBlockEntity(pos) instanceof LineArraySpeakerBlockEntity speaker
                ? speaker.getLocalCollision()
                : LineArrayCollision.shape(state.getValue(FACING), LineArrayTransform.ZERO);
    }
}
