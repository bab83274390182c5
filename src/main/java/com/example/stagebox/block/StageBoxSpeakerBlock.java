/*
 * Implements a speaker that spans two blocks: the main block holds the block entity, and a
 * StageBoxSpeakerPartBlock sits one step clockwise from its facing. Placement checks the partner
 * space first, setPlacedBy then puts the part there, and removal clears it again; both ends mark
 * the speaker wire network as changed. On the server a ticker drives the block entity, while on
 * the client ACTIVE and the entity's volume decide how many coloured dust particles drift from the
 * front face.
 */
package com.example.stagebox.block;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ARGB;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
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
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class StageBoxSpeakerBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<StageBoxSpeakerBlock> CODEC = simpleCodec(StageBoxSpeakerBlock::new);
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Gates the client particles in animateTick and starts as false on placement.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Opaque ARGB colours, one picked at random for each dust particle.
     */
    private static final int[] LED_COLORS = new int[] {
            ARGB.colorFromFloat(1.0F, 0.95F, 0.25F, 0.25F),
            ARGB.colorFromFloat(1.0F, 0.2F, 0.8F, 1.0F),
            ARGB.colorFromFloat(1.0F, 0.3F, 1.0F, 0.45F),
            ARGB.colorFromFloat(1.0F, 1.0F, 0.85F, 0.25F)
    };
    /**
     * Spans one block's width but two blocks of height, so the speaker also takes hit and
     * collision space in the block above.
     */
    private static final VoxelShape FOOTPRINT_SHAPE = Shapes.box(0.0, 0.0, 0.0, 1.0, 2.0, 1.0);

    public StageBoxSpeakerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false));
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StageBoxSpeakerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Ticks only on the server and only for the speaker entity type; the client gets no
        // ticker.
        if (!level.isClientSide() && blockEntityType == StageBox.STAGEBOX_SPEAKER_BLOCK_ENTITY.get()) {
            return (tickerLevel, pos, tickerState, blockEntity) -> {
                if (blockEntity instanceof StageBoxSpeakerBlockEntity speakerBlockEntity) {
                    speakerBlockEntity.serverTick();
                }
            };
        }

        return null;
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces back toward the placing player.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos partPos = getPartPos(context.getClickedPos(), facing);
        Level level = context.getLevel();
        BlockState partState = StageBox.STAGEBOX_SPEAKER_PART.get()
                .defaultBlockState()
                .setValue(StageBoxSpeakerPartBlock.FACING, facing);

        // The part spot must be inside the world border, replaceable, and free of entities that
        // would collide with the part; otherwise null cancels the placement.
        if (level.getWorldBorder().isWithinBounds(partPos)
                && level.getBlockState(partPos).canBeReplaced(context)
                && level.isUnobstructed(partState, partPos, CollisionContext.empty())) {
            return defaultBlockState().setValue(FACING, facing).setValue(ACTIVE, false);
        }

        return null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        Direction facing = state.getValue(FACING);
        BlockPos partPos = getPartPos(pos, facing);
        BlockState partState = StageBox.STAGEBOX_SPEAKER_PART.get()
                .defaultBlockState()
                .setValue(StageBoxSpeakerPartBlock.FACING, facing);
        // Relies on getStateForPlacement having already checked this space; UPDATE_ALL notifies
        // neighbours and clients.
        level.setBlock(partPos, partState, Block.UPDATE_ALL);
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
        // Mirrors by rotating the facing, since FACING is the only direction-dependent property.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    /**
     * Yaw in degrees for a facing; NORTH and both vertical directions give 0.
     */
    public static float getYRotation(Direction direction) {
        return switch (direction) {
            case EAST -> 90.0F;
            case SOUTH -> 180.0F;
            case WEST -> 270.0F;
            default -> 0.0F;
        };
    }

    /**
     * The partner block always sits clockwise of the facing. getPartPos and getMainPos both derive
     * from this, so changing it moves the part for every caller.
     */
    public static Direction getPartDirection(Direction facing) {
        return facing.getClockWise();
    }

    public static BlockPos getPartPos(BlockPos mainPos, Direction facing) {
        return mainPos.relative(getPartDirection(facing));
    }

    public static BlockPos getMainPos(BlockPos partPos, Direction facing) {
        return partPos.relative(getPartDirection(facing).getOpposite());
    }

    /**
     * Returns the point on the seam between main and part, one block up. Example: main at (0, 64,
     * 0) facing NORTH puts the part to the EAST, giving (1.0, 65.0, 0.5).
     */
    public static Vec3 getSpeakerCenter(BlockPos mainPos, Direction facing) {
        Direction partDirection = getPartDirection(facing);
        return new Vec3(
                mainPos.getX() + 0.5 + partDirection.getStepX() * 0.5,
                mainPos.getY() + 1.0,
                mainPos.getZ() + 0.5 + partDirection.getStepZ() * 0.5);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FOOTPRINT_SHAPE;
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FOOTPRINT_SHAPE;
    }

    @Override
    public VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return FOOTPRINT_SHAPE;
    }

    @Override
    public VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FOOTPRINT_SHAPE;
    }

    @Override
    public VoxelShape getOcclusionShape(BlockState state) {
        return Shapes.empty();
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!state.getValue(ACTIVE)) {
            return;
        }

        // Assumes full volume when the block entity is missing.
        int volumePercent = 100;
        if (level.getBlockEntity(pos) instanceof StageBoxSpeakerBlockEntity speakerBlockEntity) {
            volumePercent = speakerBlockEntity.getVolumePercent();
        }

        // Above 80 percent, every call spawns three particles; otherwise only about one call in
        // three spawns a single particle.
        boolean loud = volumePercent > 80;
        if (!loud && random.nextInt(3) != 0) {
            return;
        }

        int particleCount = loud ? 3 : 1;
        for (int i = 0; i < particleCount; i++) {
            spawnFrontParticle(level, pos, state.getValue(FACING), random, loud);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Opens the entity's menu on the server and passes the position along; the client just
        // reports success.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof StageBoxSpeakerBlockEntity speakerBlockEntity) {
            serverPlayer.openMenu(speakerBlockEntity, pos);
        }

        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Override
    public void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        // Removes the partner block first; removePart returns early on the client.
        removePart(level, pos, state);
        if (!level.isClientSide()) {
            StageBoxSpeakerWireNetwork.markNetworkChanged(level, pos);
        }
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
    }

    private static void spawnFrontParticle(Level level, BlockPos pos, Direction facing, RandomSource random, boolean loud) {
        Direction side = facing.getClockWise();
        // Spread along the speaker's width, measured from the seam: up to about 0.825 blocks
        // either way when loud, 0.55 otherwise.
        double spread = (random.nextDouble() - 0.5) * (loud ? 1.65 : 1.1);
        Vec3 center = getSpeakerCenter(pos, facing);
        // Moving 0.52 along the facing starts the particle just beyond the front face, since the
        // centre is already half a block from it. Height runs from 0.55 up to 2.1 blocks above the
        // base when loud, and up to 1.7 otherwise.
        double x = center.x + facing.getStepX() * 0.52 + side.getStepX() * spread;
        double y = pos.getY() + 0.55 + random.nextDouble() * (loud ? 1.55 : 1.15);
        double z = center.z + facing.getStepZ() * 0.52 + side.getStepZ() * spread;
        // A slow sideways and upward drift, rising faster when loud.
        Vec3 motion = new Vec3(side.getStepX() * 0.005, loud ? 0.018 : 0.01, side.getStepZ() * 0.005);
        level.addParticle(
                new DustParticleOptions(LED_COLORS[random.nextInt(LED_COLORS.length)], loud ? 1.25F : 0.9F),
                x,
                y,
                z,
                motion.x,
                motion.y,
                motion.z);
    }

    private static void removePart(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide()) {
            return;
        }

        Direction facing = state.getValue(FACING);
        BlockPos partPos = getPartPos(pos, facing);
        BlockState partState = level.getBlockState(partPos);
        // Removes the part only if it is a speaker part with the same facing, so an unrelated
        // block at that spot is left alone.
        if (partState.is(StageBox.STAGEBOX_SPEAKER_PART.get()) && partState.getValue(StageBoxSpeakerPartBlock.FACING) == facing) {
            level.removeBlock(partPos, false);
        }
    }
}
