/*
 * Models the invisible helper blocks that fill out a DJ controller's footprint around a separate
 * main block. Each part stores the controller's facing and a Side naming its offset. getMainPos
 * turns those into the main block's position, and isValidPart checks the link in both directions
 * through DjControllerBlock.getPartPos. Clicks and pick-block are forwarded to the main block, and
 * breaking a side wing destroys the main block, whose drop stands in for the part's own empty
 * drops. Only the two main-row wings carry a shape and pass clicks on; front-row parts have an
 * empty shape, pass clicks, and cannot survive a shape update.
 */
package com.example.stagebox.block;

import com.example.stagebox.StageBox;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class DjControllerPartBlock extends HorizontalDirectionalBlock {
    /**
     * Returned by codec(); builds the block from its properties alone, since the block keeps no
     * other constructor state.
     */
    public static final MapCodec<DjControllerPartBlock> CODEC = simpleCodec(DjControllerPartBlock::new);
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Holds where this part sits relative to the main block; together with FACING it is all that
     * getMainPos needs.
     */
    public static final EnumProperty<Side> SIDE = EnumProperty.create("side", Side.class);

    public DjControllerPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(SIDE, Side.LEFT));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The part draws no model of its own; it exists only for shapes, clicks and the link to
        // the main block.
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getPartShape(state);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getPartShape(state);
    }

    @Override
    public VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return getPartShape(state);
    }

    @Override
    public VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getPartShape(state);
    }

    @Override
    public VoxelShape getOcclusionShape(BlockState state) {
        // Empty occlusion, so the invisible part never hides the faces of the blocks around it.
        return Shapes.empty();
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Front-row parts always fail here, so updateShape turns any of them into air on the next
        // neighbour change.
        if (!state.getValue(SIDE).isMainRowWing()) {
            return false;
        }

        BlockPos mainPos = getMainPos(pos, state);
        // Keep the part while the main block's chunk is not loaded
        if (level instanceof Level actualLevel && !actualLevel.hasChunkAt(mainPos)) {
            return true;
        }

        // Otherwise the part lives only while a matching controller still points back to this
        // exact position.
        return isValidPart(level, pos, state, mainPos);
    }

    @Override
    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // Any failed check replaces the part with air instead of keeping a stale piece of
        // footprint.
        return canSurvive(state, level, pos) ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!state.getValue(SIDE).isMainRowWing()) {
            return InteractionResult.PASS;
        }

        // Hands the click to the controller with the controller's own state and position, so
        // either wing acts like clicking the main block; the hit result is passed on unchanged.
        BlockPos mainPos = getMainPos(pos, state);
        BlockState mainState = level.getBlockState(mainPos);
        if (mainState.getBlock() instanceof DjControllerBlock controllerBlock) {
            return controllerBlock.useWithoutItem(mainState, level, mainPos, player, hit);
        }

        return InteractionResult.PASS;
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        BlockState mainState = level.getBlockState(getMainPos(pos, state));
        if (mainState.getBlock() instanceof DjControllerBlock) {
            return new ItemStack(mainState.getBlock());
        }

        // Falls back to the controller item when the main block is gone, so pick-block still
        // yields the controller and not the hidden part.
        return new ItemStack(StageBox.DJ_CONTROLLER_ITEM.get());
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // Parts never drop anything; the controller's drop comes from removeMain destroying the
        // main block.
        return List.of();
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (state.getValue(SIDE).isMainRowWing()) {
            // Drops the controller only for non-creative players. Because this runs first, the
            // later affectNeighborsAfterRemoval call finds no controller at mainPos, so
            // isValidPart fails and nothing drops twice.
            removeMain(level, pos, state, !player.isCreative());
        }

        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        if (state.getValue(SIDE).isMainRowWing()) {
            // Covers removals that do not pass through playerWillDestroy; on this path the
            // controller always drops.
            removeMain(level, pos, state, true);
        }

        super.affectNeighborsAfterRemoval(state, level, pos, moving);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        Direction oldFacing = state.getValue(FACING);
        Direction newFacing = mirror.mirror(oldFacing);
        Side oldSide = state.getValue(SIDE);
        // Centre parts have no side to swap, so only the facing changes.
        if (oldSide.lateralOffset() == 0) {
            return state.setValue(FACING, newFacing);
        }

        // Turns the lateral offset into a world direction, mirrors that direction, then reads it
        // back against the new facing. Example: a LEFT part facing NORTH points WEST; if the
        // mirror keeps NORTH but maps WEST to EAST, EAST is NORTH's clockwise neighbour, so the
        // offset becomes 1 and the part becomes RIGHT.
        Direction oldLateralDirection = oldSide.lateralOffset() < 0
                ? oldFacing.getCounterClockWise()
                : oldFacing.getClockWise();
        Direction newLateralDirection = mirror.mirror(oldLateralDirection);
        int newLateralOffset = newLateralDirection == newFacing.getClockWise() ? 1 : -1;
        // Stays in the same row, and both rows have entries for offsets 1 and -1, so this call
        // never throws here.
        Side newSide = oldSide.withLateralOffset(newLateralOffset);
        return state.setValue(FACING, newFacing).setValue(SIDE, newSide);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SIDE);
    }

    /**
     * Walks back from the part: frontOffset steps against the facing, then the negated lateral
     * offset along the controller's right direction. Example: a FRONT_LEFT part moves one block
     * opposite its facing and then one block along the right direction.
     */
    public static BlockPos getMainPos(BlockPos partPos, BlockState partState) {
        Direction facing = partState.getValue(FACING);
        Side side = partState.getValue(SIDE);
        return partPos.relative(facing.getOpposite(), side.frontOffset())
                .relative(DjControllerBlock.getRightDirection(facing), -side.lateralOffset());
    }

    /**
     * Checks the link both ways: the part's own offsets must lead to expectedMainPos, and the
     * controller there must share the facing and map this Side back to partPos. Unlike canSurvive,
     * this treats an unloaded controller chunk as invalid, so removeMain never touches unloaded
     * chunks.
     */
    public static boolean isValidPart(LevelReader level, BlockPos partPos, BlockState partState, BlockPos expectedMainPos) {
        if (!(partState.getBlock() instanceof DjControllerPartBlock)) {
            return false;
        }

        Direction facing = partState.getValue(FACING);
        DjControllerPartBlock.Side side = partState.getValue(SIDE);
        BlockPos mainPos = getMainPos(partPos, partState);
        if (!mainPos.equals(expectedMainPos)) {
            return false;
        }

        if (level instanceof Level actualLevel && !actualLevel.hasChunkAt(mainPos)) {
            return false;
        }

        BlockState mainState = level.getBlockState(mainPos);
        return mainState.getBlock() instanceof DjControllerBlock
                && mainState.getValue(DjControllerBlock.FACING) == facing
                && DjControllerBlock.getPartPos(mainPos, facing, side).equals(partPos);
    }

    /**
     * Server only; destroys the controller only when it really is the one this part belongs to, so
     * a leftover part near an unrelated controller cannot break it.
     */
    private static void removeMain(Level level, BlockPos partPos, BlockState partState, boolean dropBlock) {
        if (level.isClientSide()) {
            return;
        }

        BlockPos mainPos = getMainPos(partPos, partState);
        if (isValidPart(level, partPos, partState, mainPos)) {
            level.destroyBlock(mainPos, dropBlock);
        }
    }

    private static VoxelShape getPartShape(BlockState state) {
        // Main-row wings share the controller's collision segment for their facing; front-row
        // parts are empty, so nothing can hit or collide with them.
        return state.getValue(SIDE).isMainRowWing()
                ? DjControllerBlock.getCollisionSegmentShape(state.getValue(FACING))
                : Shapes.empty();
    }

    /**
     * Offsets from the main block: lateralOffset is -1 or 1 sideways and 0 for the centre, and
     * frontOffset is 1 for one block ahead along the facing and 0 for the main row; the serialized
     * name is the blockstate value text.
     */
    public enum Side implements StringRepresentable {
        LEFT("left", -1, 0),
        RIGHT("right", 1, 0),
        FRONT_LEFT("front_left", -1, 1),
        FRONT_CENTER("front_center", 0, 1),
        FRONT_RIGHT("front_right", 1, 1);

        private final String serializedName;
        private final int lateralOffset;
        private final int frontOffset;

        Side(String serializedName, int lateralOffset, int frontOffset) {
            this.serializedName = serializedName;
            this.lateralOffset = lateralOffset;
            this.frontOffset = frontOffset;
        }

        public int lateralOffset() {
            return lateralOffset;
        }

        public int frontOffset() {
            return frontOffset;
        }

        public boolean isMainRowWing() {
            return frontOffset == 0;
        }

        /**
         * Finds the part in the same row with the given lateral offset, and throws when none
         * exists, for example for offset 0 in the main row.
         */
        public Side withLateralOffset(int newLateralOffset) {
            for (Side value : values()) {
                if (value.frontOffset == frontOffset && value.lateralOffset == newLateralOffset) {
                    return value;
                }
            }

            throw new IllegalArgumentException("No DJ footprint part for offsets " + newLateralOffset + ", " + frontOffset);
        }

        @Override
        public String getSerializedName() {
            return serializedName;
        }
    }
}
