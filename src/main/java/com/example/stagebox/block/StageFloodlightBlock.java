package com.example.stagebox.block;

import com.example.stagebox.block.entity.StageFloodlightBlockEntity;
import com.example.stagebox.device.StageBoxDeviceData;
import com.example.stagebox.device.StageBoxDeviceId;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class StageFloodlightBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /** Size of the fixture: its model suffix and how far and wide its beam places light blocks. */
    public enum Tier {
        STANDARD("", 16, 12, 10.0F),
        LARGE("_large", 24, 20, 14.0F),
        XL("_xl", 36, 32, 18.0F),
        MEGA("_mega", 48, 48, 22.0F);

        public final String suffix;
        public final int rangeBlocks;
        public final int rays;
        public final float coneDegrees;

        Tier(String suffix, int rangeBlocks, int rays, float coneDegrees) {
            this.suffix = suffix;
            this.rangeBlocks = rangeBlocks;
            this.rays = rays;
            this.coneDegrees = coneDegrees;
        }
    }

    private final Tier tier;
    private final MapCodec<StageFloodlightBlock> codec;

    public StageFloodlightBlock(BlockBehaviour.Properties properties) {
        this(properties, Tier.STANDARD);
    }

    public StageFloodlightBlock(BlockBehaviour.Properties properties, Tier tier) {
        super(properties);
        this.tier = tier;
        this.codec = simpleCodec(codecProperties -> new StageFloodlightBlock(codecProperties, tier));
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false));
    }

    public Tier tier() {
        return tier;
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StageFloodlightBlockEntity(pos, state);
    }

    // The block entity renderer draws the whole fixture.
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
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
        StageBoxDeviceData.onBlockRemoved(level, StageBoxDeviceId.Kind.FLOODLIGHT, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, moving);
    }
}
