package com.example.stagebox.block;

import com.example.stagebox.device.StageBoxDeviceData;
import com.example.stagebox.device.StageBoxDeviceId;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/** A wired device (light, effect) with its block entity and ACTIVE state; placing or removing it marks the wire network. */
public abstract class StageDeviceBlock extends StageFacingBlock implements EntityBlock {
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    private final StageBoxDeviceId.Kind kind;
    private final BlockEntityType.BlockEntitySupplier<?> blockEntity;

    protected StageDeviceBlock(BlockBehaviour.Properties properties, Function<BlockBehaviour.Properties, StageFacingBlock> factory,
            StageBoxDeviceId.Kind kind, BlockEntityType.BlockEntitySupplier<?> blockEntity) {
        super(properties, factory);
        this.kind = kind;
        this.blockEntity = blockEntity;
        registerDefaultState(defaultBlockState().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntity.create(pos, state);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.onPlace(state, level, pos, oldState, moving);
        if (!level.isClientSide() && !state.is(oldState.getBlock())) {
            StageBoxSpeakerWireNetwork.markNetworkChanged(level, pos);
        }
    }

    @Override
    public void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        StageBoxSpeakerWireNetwork.markNetworkChanged(level, pos);
        StageBoxDeviceData.onBlockRemoved(level, kind, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, moving);
    }

    /** The ticker when the type is this device's own block entity type, else null. */
    @SuppressWarnings("unchecked")
    @Nullable
    protected static <T extends BlockEntity, E extends BlockEntity> BlockEntityTicker<T> ticker(
            BlockEntityType<T> type, Supplier<BlockEntityType<E>> own, @Nullable BlockEntityTicker<E> ticker) {
        return type == own.get() ? (BlockEntityTicker<T>) ticker : null;
    }
}
