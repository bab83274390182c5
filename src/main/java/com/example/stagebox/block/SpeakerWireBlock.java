package com.example.stagebox.block;

import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SpeakerWireBlock extends Block {
    private static final Direction[] DIRECTIONS = Direction.values();
    private static final BooleanProperty[] PROPERTIES = new BooleanProperty[DIRECTIONS.length];
    private static final VoxelShape[] ARMS = new VoxelShape[DIRECTIONS.length];
    private static final VoxelShape CORE = Block.box(6, 6, 6, 10, 10, 10);

    static {
        for (Direction direction : DIRECTIONS) {
            PROPERTIES[direction.ordinal()] = BooleanProperty.create(direction.name().toLowerCase(Locale.ROOT));
            ARMS[direction.ordinal()] = Block.box(
                    6 + Math.min(direction.getStepX(), 0) * 6, 6 + Math.min(direction.getStepY(), 0) * 6, 6 + Math.min(direction.getStepZ(), 0) * 6,
                    10 + Math.max(direction.getStepX(), 0) * 6, 10 + Math.max(direction.getStepY(), 0) * 6, 10 + Math.max(direction.getStepZ(), 0) * 6);
        }
    }

    private final DyeColor color;

    public SpeakerWireBlock(BlockBehaviour.Properties properties, DyeColor color) {
        super(properties);
        this.color = color;
        BlockState state = stateDefinition.any();
        for (BooleanProperty property : PROPERTIES) {
            state = state.setValue(property, false);
        }
        registerDefaultState(state);
    }

    public DyeColor getColor() {
        return color;
    }

    public static BooleanProperty getProperty(Direction direction) {
        return PROPERTIES[direction.ordinal()];
    }

    /// Whether the arm of the wire at `pos` towards `direction` joins the neighbour: a wire of the same
    /// colour, a DJ controller port, or a block the wire network reads.
    public boolean connectsTo(LevelReader level, BlockPos pos, Direction direction, BlockState neighbor) {
        Block block = neighbor.getBlock();
        if (block instanceof SpeakerWireBlock wire) {
            return wire.color == color;
        }
        if (block instanceof DjControllerBlock || block instanceof DjControllerPartBlock) {
            return DjControllerBlock.findConnectedMain(level, pos, direction) != null;
        }
        return block instanceof StageBoxSpeakerBlock || block instanceof StageBoxSpeakerPartBlock
                || block instanceof GroupSwitchBlock || block instanceof StageDeviceBlock || block instanceof PixelLightBlock;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = defaultBlockState();
        for (Direction direction : DIRECTIONS) {
            state = state.setValue(getProperty(direction),
                    connectsTo(level, pos, direction, level.getBlockState(pos.relative(direction))));
        }
        return state;
    }

    @Override
    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state.setValue(getProperty(direction), connectsTo(level, pos, direction, neighborState));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = CORE;
        for (Direction direction : DIRECTIONS) {
            if (state.getValue(getProperty(direction))) {
                shape = Shapes.or(shape, ARMS[direction.ordinal()]);
            }
        }
        return shape;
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
        super.affectNeighborsAfterRemoval(state, level, pos, moving);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PROPERTIES);
    }
}
