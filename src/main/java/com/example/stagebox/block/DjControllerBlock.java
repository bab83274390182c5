/*
 * A horizontally facing DJ controller that spans three blocks: the main block holds the block
 * entity and the wiring logic, and a part block on each side acts as a wing. getStateForPlacement
 * checks that both wing cells are free before setPlacedBy fills them. Removal clears the wings
 * that still belong to this main block. Placement and removal also flag the speaker wire network
 * as changed. Static helpers derive the wing and wire-port positions from the main position and
 * facing; findConnectedMain uses them to work out which controller a wire cell touches. Using the
 * block on the server opens a menu bound to the first connected speaker, or a disconnected menu
 * when none is found.
 */
package com.example.stagebox.block;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.entity.DjControllerBlockEntity;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.menu.StageBoxSpeakerMenu;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public final class DjControllerBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * This reuses the parent's property, so the inherited horizontal-facing logic and the rotate
     * and mirror overrides below all read the same value.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    /**
     * This is a block state flag that defaults to false in the constructor.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Each model segment reaches past its cell toward the facing side: 0.2875 for the lower body
     * and 0.2 for the upper slab, which rises to 1.35. For NORTH this is negative z. The segment
     * is later copied onto both wing cells.
     */
    private static final VoxelShape NORTH_MODEL_SEGMENT_SHAPE = Shapes.or(
            Shapes.box(0.0, 0.0, -0.2875, 1.0, 1.05, 1.0),
            Shapes.box(0.0, 1.05, -0.2, 1.0, 1.35, 1.0)
    ).optimize();

    private static final VoxelShape EAST_MODEL_SEGMENT_SHAPE = Shapes.or(
            Shapes.box(0.0, 0.0, 0.0, 1.2875, 1.05, 1.0),
            Shapes.box(0.0, 1.05, 0.0, 1.2, 1.35, 1.0)
    ).optimize();

    private static final VoxelShape SOUTH_MODEL_SEGMENT_SHAPE = Shapes.or(
            Shapes.box(0.0, 0.0, 0.0, 1.0, 1.05, 1.2875),
            Shapes.box(0.0, 1.05, 0.0, 1.0, 1.35, 1.2)
    ).optimize();

    private static final VoxelShape WEST_MODEL_SEGMENT_SHAPE = Shapes.or(
            Shapes.box(-0.2875, 0.0, 0.0, 1.0, 1.05, 1.0),
            Shapes.box(-0.2, 1.05, 0.0, 1.0, 1.35, 1.0)
    ).optimize();

    /**
     * Collision boxes stay inside the cell horizontally. The upper slab from 1.05 to 1.35 is
     * trimmed by 0.04 on the rear side, away from facing; for NORTH its z stops at 0.96.
     */
    private static final VoxelShape NORTH_MAIN_COLLISION_SHAPE = Shapes.or(
            Shapes.box(0.0, 0.0, 0.0, 1.0, 1.05, 1.0),
            Shapes.box(0.0, 1.05, 0.0, 1.0, 1.35, 0.96)
    ).optimize();

    private static final VoxelShape EAST_MAIN_COLLISION_SHAPE = Shapes.or(
            Shapes.box(0.0, 0.0, 0.0, 1.0, 1.05, 1.0),
            Shapes.box(0.04, 1.05, 0.0, 1.0, 1.35, 1.0)
    ).optimize();

    private static final VoxelShape SOUTH_MAIN_COLLISION_SHAPE = Shapes.or(
            Shapes.box(0.0, 0.0, 0.0, 1.0, 1.05, 1.0),
            Shapes.box(0.0, 1.05, 0.04, 1.0, 1.35, 1.0)
    ).optimize();

    private static final VoxelShape WEST_MAIN_COLLISION_SHAPE = Shapes.or(
            Shapes.box(0.0, 0.0, 0.0, 1.0, 1.05, 1.0),
            Shapes.box(0.0, 1.05, 0.0, 0.96, 1.35, 1.0)
    ).optimize();

    /**
     * These are built once, in order, after the segment constants they read; a static field
     * declared above its segment would see null.
     */
    private static final VoxelShape NORTH_SHAPE = assembleModelShape(Direction.NORTH, NORTH_MODEL_SEGMENT_SHAPE);
    private static final VoxelShape EAST_SHAPE = assembleModelShape(Direction.EAST, EAST_MODEL_SEGMENT_SHAPE);
    private static final VoxelShape SOUTH_SHAPE = assembleModelShape(Direction.SOUTH, SOUTH_MODEL_SEGMENT_SHAPE);
    private static final VoxelShape WEST_SHAPE = assembleModelShape(Direction.WEST, WEST_MODEL_SEGMENT_SHAPE);
    /**
     * Only these two sides are checked on placement, placed in setPlacedBy and restored by
     * ensureCollisionParts. Removal walks every Side value instead.
     */
    private static final List<DjControllerPartBlock.Side> MAIN_ROW_WINGS = List.of(
            DjControllerPartBlock.Side.LEFT,
            DjControllerPartBlock.Side.RIGHT
    );

    private final DjControllerVariant variant;
    private final MapCodec<DjControllerBlock> codec;

    public DjControllerBlock(BlockBehaviour.Properties properties, DjControllerVariant variant) {
        super(properties);
        this.variant = variant;
        // simpleCodec supplies only the properties, so the lambda captures this instance's variant
        // to rebuild an equivalent block.
        this.codec = simpleCodec(codecProperties -> new DjControllerBlock(codecProperties, variant));
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return this.codec;
    }

    public DjControllerVariant getVariant() {
        return this.variant;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DjControllerBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide() && type == StageBox.DJ_CONTROLLER_BLOCK_ENTITY.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> DjControllerBlockEntity.clientTick((DjControllerBlockEntity) blockEntity);
        }
        return null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            if (level.getBlockEntity(pos) instanceof DjControllerBlockEntity controller) {
                controller.refreshNetworkState();
            }
            List<com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity> speakers =
                    com.example.stagebox.speaker.StageBoxSpeakerWireNetwork.findConnectedSpeakersFromDj(level, pos);
            com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity speaker = speakers.isEmpty() ? null : speakers.get(0);
            Component title = Component.translatable("block.stagebox.dj_controller");
            SimpleMenuProvider provider = new SimpleMenuProvider(
                    (containerId, inventory, ignored) -> speaker == null
                            ? StageBoxSpeakerMenu.disconnectedDj(containerId, inventory, pos)
                            : speaker.createDjMenu(containerId, inventory, pos),
                    title
            );
            // Four fields are written in this fixed order: the speaker position (or this position
            // when disconnected), a true flag, this controller's position, and whether a speaker
            // was found. The reader on the other side must take them in the same order.
            serverPlayer.openMenu(provider, buffer -> {
                buffer.writeBlockPos(speaker == null ? pos : speaker.getBlockPos());
                buffer.writeBoolean(true);
                buffer.writeBlockPos(pos);
                buffer.writeBoolean(speaker != null);
            });
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos mainPos = context.getClickedPos();
        Level level = context.getLevel();
        for (DjControllerPartBlock.Side side : MAIN_ROW_WINGS) {
            BlockPos partPos = getPartPos(mainPos, facing, side);
            BlockState partState = createPartState(facing, side);
            if (!level.getWorldBorder().isWithinBounds(partPos)
                    || !level.getBlockState(partPos).canBeReplaced(context)
                    || !level.isUnobstructed(partState, partPos, CollisionContext.empty())) {
                return null;
            }
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        Direction facing = state.getValue(FACING);
        for (DjControllerPartBlock.Side side : MAIN_ROW_WINGS) {
            level.setBlock(getPartPos(pos, facing, side), createPartState(facing, side), Block.UPDATE_ALL);
        }
        if (!level.isClientSide()) {
            StageBoxSpeakerWireNetwork.markNetworkChanged(level, pos);
        }
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror is applied as the equivalent rotation of the current facing, which reuses
        // rotate above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline, interaction and visual shapes all use the three-cell model shape. Collision,
        // below, covers only the main cell.
        return getModelShape(state.getValue(FACING));
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getCollisionSegmentShape(state.getValue(FACING));
    }

    @Override
    public VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return getModelShape(state.getValue(FACING));
    }

    @Override
    public VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getModelShape(state.getValue(FACING));
    }

    public static VoxelShape getModelShape(Direction facing) {
        return switch (facing) {
            case EAST -> EAST_SHAPE;
            case SOUTH -> SOUTH_SHAPE;
            case WEST -> WEST_SHAPE;
            default -> NORTH_SHAPE;
        };
    }

    public static VoxelShape getCollisionSegmentShape(Direction facing) {
        return switch (facing) {
            case EAST -> EAST_MAIN_COLLISION_SHAPE;
            case SOUTH -> SOUTH_MAIN_COLLISION_SHAPE;
            case WEST -> WEST_MAIN_COLLISION_SHAPE;
            default -> NORTH_MAIN_COLLISION_SHAPE;
        };
    }

    /**
     * The right-hand side is clockwise from facing; for example, NORTH gives EAST.
     */
    public static Direction getRightDirection(Direction facing) {
        return facing.getClockWise();
    }

    public static BlockPos getPartPos(BlockPos mainPos, Direction facing, DjControllerPartBlock.Side side) {
        // A side's lateral offset is stepped along the right-hand direction, so a negative value
        // moves left, and its front offset is stepped along facing.
        return mainPos
                .relative(getRightDirection(facing), side.lateralOffset())
                .relative(facing, side.frontOffset());
    }

    public static BlockPos getSideWirePos(BlockPos mainPos, Direction facing, DjControllerPartBlock.Side side) {
        // Only the two main-row wings have side ports; any other Side is rejected.
        if (!side.isMainRowWing()) {
            throw new IllegalArgumentException("Only left/right main-row DJ parts expose side ports");
        }
        // The side port lies at twice the wing's lateral offset from the main block.
        return mainPos.relative(getRightDirection(facing), side.lateralOffset() * 2);
    }

    public static BlockPos getBottomWirePos(BlockPos mainPos, Direction facing, int lateralOffset) {
        // Only the main column and the two columns beside it are valid, so the port is always one
        // block below one of them. Facing NORTH with offset 1 gives mainPos.east().below().
        if (lateralOffset < -1 || lateralOffset > 1) {
            throw new IllegalArgumentException("DJ bottom-port offset must be -1, 0, or 1");
        }
        return mainPos.relative(getRightDirection(facing), lateralOffset).below();
    }

    public static List<BlockPos> getBottomConnectorPositions(BlockPos mainPos, Direction facing) {
        // The order is left, centre, right, matching offsets -1, 0 and 1.
        return List.of(
                getBottomWirePos(mainPos, facing, -1),
                getBottomWirePos(mainPos, facing, 0),
                getBottomWirePos(mainPos, facing, 1)
        );
    }

    /**
     * The wire at wirePos looks one step along direction. A main block counts only when the wire
     * sits directly beneath its centre and direction is UP. A part block is first resolved to its
     * main position and validated. A wing then matches through its bottom port (wire below it,
     * direction UP) or through its side port. Anything else gives null.
     */
    public static @Nullable BlockPos findConnectedMain(LevelReader level, BlockPos wirePos, Direction direction) {
        BlockPos neighborPos = wirePos.relative(direction);
        BlockState neighborState = level.getBlockState(neighborPos);
        if (neighborState.getBlock() instanceof DjControllerBlock) {
            Direction facing = neighborState.getValue(FACING);
            return direction == Direction.UP && wirePos.equals(getBottomWirePos(neighborPos, facing, 0))
                    ? neighborPos
                    : null;
        }
        if (!(neighborState.getBlock() instanceof DjControllerPartBlock)) {
            return null;
        }
        // A part that no longer belongs to a live main block is ignored, so stray part blocks
        // never connect a wire.
        BlockPos mainPos = DjControllerPartBlock.getMainPos(neighborPos, neighborState);
        if (!DjControllerPartBlock.isValidPart(level, neighborPos, neighborState, mainPos)) {
            return null;
        }
        Direction facing = neighborState.getValue(DjControllerPartBlock.FACING);
        DjControllerPartBlock.Side side = neighborState.getValue(DjControllerPartBlock.SIDE);
        if (side.isMainRowWing()
                && direction == Direction.UP
                && wirePos.equals(getBottomWirePos(mainPos, facing, side.lateralOffset()))) {
            return mainPos;
        }
        return side.isMainRowWing() && wirePos.equals(getSideWirePos(mainPos, facing, side))
                ? mainPos
                : null;
    }

    /**
     * This is server-only. Stale rear parts are cleared first, then each missing wing is
     * recreated. Cells in unloaded chunks are skipped rather than read. A cell that already holds
     * a valid part for this main is left alone. A cell holding any non-replaceable block is left
     * as it is, so repair never overwrites other blocks.
     */
    public static void ensureCollisionParts(Level level, BlockPos mainPos, BlockState mainState) {
        if (level.isClientSide() || !(mainState.getBlock() instanceof DjControllerBlock)) {
            return;
        }
        Direction facing = mainState.getValue(FACING);
        removeObsoleteRearParts(level, mainPos, facing);
        for (DjControllerPartBlock.Side side : MAIN_ROW_WINGS) {
            BlockPos partPos = getPartPos(mainPos, facing, side);
            if (!level.hasChunkAt(partPos)) {
                continue;
            }
            BlockState existing = level.getBlockState(partPos);
            if (DjControllerPartBlock.isValidPart(level, partPos, existing, mainPos)) {
                continue;
            }
            if (existing.isAir() || existing.canBeReplaced()) {
                level.setBlock(partPos, createPartState(facing, side), Block.UPDATE_ALL);
            }
        }
    }

    public static List<DjControllerPartBlock.Side> getMainRowWings() {
        return MAIN_ROW_WINGS;
    }

    @Override
    public VoxelShape getOcclusionShape(BlockState state) {
        // The occlusion shape is empty because the shape is neither a full cube nor confined to
        // its cell, so adjacent block faces are not culled against it.
        return Shapes.empty();
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.onPlace(state, level, pos, oldState, moving);
        // The network is flagged only when the block type itself changes. A state change in place,
        // such as ACTIVE or FACING, does not trigger it.
        if (!level.isClientSide() && !state.is(oldState.getBlock())) {
            StageBoxSpeakerWireNetwork.markNetworkChanged(level, pos);
        }
    }

    @Override
    public void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        // The parts are located using the removed state's facing. They are cleared before the
        // network is flagged, so any recount does not see the old wings.
        removeCollisionParts(level, pos, state);
        StageBoxSpeakerWireNetwork.markNetworkChanged(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, moving);
    }

    private static BlockState createPartState(Direction facing, DjControllerPartBlock.Side side) {
        return StageBox.DJ_CONTROLLER_PART.get()
                .defaultBlockState()
                .setValue(DjControllerPartBlock.FACING, facing)
                .setValue(DjControllerPartBlock.SIDE, side);
    }

    /**
     * This walks every Side, not only the wings. It removes only parts that isValidPart ties to
     * this main position, so a neighbouring controller's parts survive.
     */
    private static void removeCollisionParts(Level level, BlockPos mainPos, BlockState mainState) {
        Direction facing = mainState.getValue(FACING);
        for (DjControllerPartBlock.Side side : DjControllerPartBlock.Side.values()) {
            BlockPos partPos = getPartPos(mainPos, facing, side);
            if (!level.hasChunkAt(partPos)) {
                continue;
            }
            BlockState partState = level.getBlockState(partPos);
            if (DjControllerPartBlock.isValidPart(level, partPos, partState, mainPos)) {
                level.removeBlock(partPos, false);
            }
        }
    }

    private static void removeObsoleteRearParts(Level level, BlockPos mainPos, Direction facing) {
        // Wings are skipped here. Any other side found at its position and still bound to this
        // main is removed.
        for (DjControllerPartBlock.Side side : DjControllerPartBlock.Side.values()) {
            if (side.isMainRowWing()) {
                continue;
            }
            BlockPos partPos = getPartPos(mainPos, facing, side);
            if (!level.hasChunkAt(partPos)) {
                continue;
            }
            BlockState partState = level.getBlockState(partPos);
            if (DjControllerPartBlock.isValidPart(level, partPos, partState, mainPos)) {
                level.removeBlock(partPos, false);
            }
        }
    }

    /**
     * The segment is unioned with copies shifted one block each way along the clockwise axis. For
     * NORTH that axis is EAST (step x = 1), so copies land at x + 1 and x - 1 and cover both wing
     * cells.
     */
    private static VoxelShape assembleModelShape(Direction facing, VoxelShape segment) {
        Direction side = facing.getClockWise();
        return Shapes.or(
                segment,
                segment.move(side.getStepX(), 0.0, side.getStepZ()),
                segment.move(-side.getStepX(), 0.0, -side.getStepZ())
        ).optimize();
    }
}
