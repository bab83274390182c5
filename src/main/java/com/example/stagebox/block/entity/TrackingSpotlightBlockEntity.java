/*
 * Block entity for a spotlight that aims at a player, keeping its settings on disk and splitting
 * the work between server and client. On the server, serverTick resolves a target player about
 * every ten ticks and sends its UUID and name to clients through the update tag. On the client,
 * clientTick finds that player locally, eases pan and tilt toward the player's feet or the floor
 * beneath them, and records previous and current values for the renderer to interpolate. A static
 * weak registry of loaded spotlights lets handleNetworkChanged match spotlights to speakers on the
 * same wire network and copy each controlling speaker's on/off state.
 */
package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.TrackingSpotlightBlock;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.example.stagebox.spotlight.TrackingSpotlightMode;
import com.example.stagebox.spotlight.TrackingSpotlightSettings;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class TrackingSpotlightBlockEntity extends BlockEntity {
    /**
     * Ticks between server target refreshes; serverTick offsets each spotlight inside this window
     * by its position.
     */
    public static final int TARGET_REFRESH_INTERVAL_TICKS = 10;
    /**
     * Extra distance, in blocks, another player must be closer than the current target before
     * chooseNearestPlayer switches to them.
     */
    private static final double TARGET_SWITCH_HYSTERESIS_BLOCKS = 2.0;
    /**
     * Deepest drop below the target's feet, in blocks, at which findNearbyFloorSurface still
     * accepts a floor.
     */
    private static final double MAX_CLIENT_FLOOR_ANCHOR_DROP = 4.0;
    /**
     * Small lift above the floor surface, so the aim point sits just over the floor and not inside
     * it.
     */
    private static final double FLOOR_AIM_OFFSET = 0.025;
    /**
     * Registry of live spotlights, filled in onLoad and emptied in setRemoved. Weak keys let an
     * entity that never reached setRemoved be collected. Iterating the set requires synchronizing
     * on it, which collectLoadedSpotlights does.
     */
    private static final Set<TrackingSpotlightBlockEntity> LOADED_SPOTLIGHTS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /**
     * Persisted configuration. Every change assigns a new settings value here and never edits the
     * old one.
     */
    private TrackingSpotlightSettings settings = TrackingSpotlightSettings.defaults();

    /**
     * Position of the speaker whose on/off state this spotlight follows when syncWithSpeaker is
     * set. It is saved to disk and compared by the speaker sync methods.
     */
    @Nullable
    private BlockPos syncControllerPos;
    /**
     * Player the server chose to track. It is not written by saveAdditional; it travels to clients
     * only through getUpdateTag.
     */
    @Nullable
    private UUID resolvedTargetUuid;
    private String resolvedTargetName = "";

    /**
     * False until the first client tick, which snaps pan and tilt to the home angles instead of
     * sweeping from zero.
     */
    private boolean clientRotationInitialized;
    private float previousClientPan;
    private float clientPan;
    /**
     * Starting tilt, used before any client tick has run.
     */
    private float previousClientTilt = 45.0F;
    private float clientTilt = 45.0F;
    /**
     * Client-side player entity cached between ticks, so the player list is scanned only when the
     * cached player stops qualifying.
     */
    @Nullable
    private Player clientTargetPlayer;
    /**
     * Reused by findNearbyFloorSurface for every sampled block, so no new position object is
     * created per step.
     */
    private final BlockPos.MutableBlockPos clientFloorSamplePos = new BlockPos.MutableBlockPos();
    private boolean previousClientAimValid;
    private boolean clientAimValid;
    /**
     * Previous-tick aim point; the getRenderAim methods blend it with the current point using
     * partialTick.
     */
    private double previousClientAimX;
    private double previousClientAimY;
    private double previousClientAimZ;
    private double clientAimX;
    private double clientAimY;
    private double clientAimZ;
    @Nullable
    private UUID clientAimTargetUuid;

    public TrackingSpotlightBlockEntity(BlockPos pos, BlockState state) {
        super(StageBox.TRACKING_SPOTLIGHT_BLOCK_ENTITY.get(), pos, state);
        // Active is read from the block state, so a newly created entity matches the block's
        // ACTIVE property; loadAdditional later replaces the whole settings value when saved data
        // exists.
        boolean active = state.hasProperty(TrackingSpotlightBlock.ACTIVE)
                && state.getValue(TrackingSpotlightBlock.ACTIVE);
        this.settings = TrackingSpotlightSettings.defaults().withActive(active);
    }

    /**
     * Box grown by 384 blocks in every direction, so the beam is still drawn when the lamp block
     * itself is off screen.
     */
    public AABB getRenderBoundingBox() {
        return new AABB(this.worldPosition).inflate(384.0D);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        LOADED_SPOTLIGHTS.add(this);
        // Only the server tells the speaker wire network that this position has loaded.
        if (this.level != null && !this.level.isClientSide()) {
            StageBoxSpeakerWireNetwork.markNetworkLoaded(this.level, this.worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        // Drops the cached client player and aim state so a removed entity holds no player
        // reference and leaves no stale aim.
        LOADED_SPOTLIGHTS.remove(this);
        this.clientTargetPlayer = null;
        this.clientAimValid = false;
        this.previousClientAimValid = false;
        this.clientAimTargetUuid = null;
        super.setRemoved();
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        // Only settings and the controller position are saved; the resolved target is recomputed
        // on the server after loading.
        super.saveAdditional(tag);
        tag.putBoolean("Active", this.settings.active());
        tag.putBoolean("SyncWithSpeaker", this.settings.syncWithSpeaker());
        tag.putInt("TrackingMode", this.settings.mode());
        if (this.settings.selectedTargetUuid() != null) {
            tag.store("SelectedTargetUuid", UUIDUtil.CODEC, this.settings.selectedTargetUuid());
        }
        if (!this.settings.selectedTargetName().isBlank()) {
            tag.putString("SelectedTargetName", this.settings.selectedTargetName());
        }
        tag.putInt("TrackingRangeBlocks", this.settings.trackingRangeBlocks());
        tag.putInt("RotationSpeedPercent", this.settings.rotationSpeedPercent());
        tag.putInt("ColorRgb", this.settings.colorRgb());
        tag.putInt("BrightnessPercent", this.settings.brightnessPercent());
        tag.putInt("BeamSizePercent", this.settings.beamSizePercent());
        tag.putInt("BeamRangeBlocks", this.settings.beamRangeBlocks());
        tag.putInt("HomePanDegrees", this.settings.homePanDegrees());
        tag.putInt("HomeTiltDegrees", this.settings.homeTiltDegrees());
        if (this.syncControllerPos != null) {
            tag.putLong("SyncControllerPos", this.syncControllerPos.asLong());
        }
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        TrackingSpotlightSettings defaults = TrackingSpotlightSettings.defaults();
        // Rebuilds all settings from the tag. A missing boolean reads as false, a missing integer
        // falls back to the matching default, a missing target UUID becomes null and a missing
        // name becomes empty.
        this.settings = new TrackingSpotlightSettings(
                tag.read("Active", Codec.BOOL).isPresent() && tag.getBooleanOr("Active", false),
                tag.read("SyncWithSpeaker", Codec.BOOL).isPresent() && tag.getBooleanOr("SyncWithSpeaker", false),
                tag.read("TrackingMode", Codec.INT).isPresent() ? tag.getIntOr("TrackingMode", 0) : defaults.mode(),
                tag.read("SelectedTargetUuid", UUIDUtil.CODEC).isPresent() ? tag.read("SelectedTargetUuid", UUIDUtil.CODEC).orElseThrow() : null,
                tag.read("SelectedTargetName", Codec.STRING).isPresent() ? tag.getStringOr("SelectedTargetName", "") : "",
                tag.read("TrackingRangeBlocks", Codec.INT).isPresent() ? tag.getIntOr("TrackingRangeBlocks", 0) : defaults.trackingRangeBlocks(),
                tag.read("RotationSpeedPercent", Codec.INT).isPresent() ? tag.getIntOr("RotationSpeedPercent", 0) : defaults.rotationSpeedPercent(),
                tag.read("ColorRgb", Codec.INT).isPresent() ? tag.getIntOr("ColorRgb", 0) : defaults.colorRgb(),
                tag.read("BrightnessPercent", Codec.INT).isPresent() ? tag.getIntOr("BrightnessPercent", 0) : defaults.brightnessPercent(),
                tag.read("BeamSizePercent", Codec.INT).isPresent() ? tag.getIntOr("BeamSizePercent", 0) : defaults.beamSizePercent(),
                tag.read("BeamRangeBlocks", Codec.INT).isPresent() ? tag.getIntOr("BeamRangeBlocks", 0) : defaults.beamRangeBlocks(),
                tag.read("HomePanDegrees", Codec.INT).isPresent() ? tag.getIntOr("HomePanDegrees", 0) : defaults.homePanDegrees(),
                tag.read("HomeTiltDegrees", Codec.INT).isPresent() ? tag.getIntOr("HomeTiltDegrees", 0) : defaults.homeTiltDegrees()
        );
        // An absent SyncControllerPos leaves the spotlight with no controller, so the speaker sync
        // methods ignore it until refreshSpeakerConnection or applySettings sets one.
        this.syncControllerPos = tag.read("SyncControllerPos", Codec.LONG).isPresent()
                ? BlockPos.of(tag.getLongOr("SyncControllerPos", 0L))
                : null;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Full saved data plus the transient resolved target. When there is no target, the
        // Resolved keys are omitted and loadResolvedTarget reads that absence as null.
        CompoundTag tag = this.saveWithoutMetadata(registries);
        if (this.resolvedTargetUuid != null) {
            tag.store("ResolvedTargetUuid", UUIDUtil.CODEC, this.resolvedTargetUuid);
            tag.putString("ResolvedTargetName", this.resolvedTargetName);
        }
        return tag;
    }

    public void handleUpdateTag(ValueInput tag, HolderLookup.Provider registries) {
        // Saved fields load first, then the resolved target; loadResolvedTarget compares against
        // the previous target to decide whether to clear client aim.
        this.loadWithComponents(tag);
        loadResolvedTarget(tag);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the data built by getUpdateTag, and the client sends it to
        // onDataPacket.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void onDataPacket(Connection net,
                             ValueInput input,
                             HolderLookup.Provider registries) {
        handleUpdateTag(input, registries);
    }

    private void loadResolvedTarget(ValueInput tag) {
        // The old value is kept so a real change of target can be told apart from a repeat of the
        // same one.
        UUID previousTarget = this.resolvedTargetUuid;
        this.resolvedTargetUuid = tag.read("ResolvedTargetUuid", UUIDUtil.CODEC).isPresent()
                ? tag.read("ResolvedTargetUuid", UUIDUtil.CODEC).orElseThrow()
                : null;
        this.resolvedTargetName = tag.read("ResolvedTargetName", Codec.STRING).isPresent()
                ? TrackingSpotlightSettings.sanitizeTargetName(tag.getStringOr("ResolvedTargetName", ""))
                : "";
        // A new target clears the cached player and both aim flags, so rendering starts fresh at
        // the new player rather than interpolating from the old one.
        if (!Objects.equals(previousTarget, this.resolvedTargetUuid)) {
            this.clientTargetPlayer = null;
            this.clientAimValid = false;
            this.previousClientAimValid = false;
            this.clientAimTargetUuid = null;
        }
    }

    public static void serverTick(Level level,
                                  BlockPos pos,
                                  BlockState state,
                                  TrackingSpotlightBlockEntity spotlight) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Spread target refreshes of different spotlights across ticks by position
        long stagger = Math.floorMod(pos.asLong(), TARGET_REFRESH_INTERVAL_TICKS);
        if (Math.floorMod(level.getGameTime(), TARGET_REFRESH_INTERVAL_TICKS) == stagger) {
            spotlight.refreshServerTarget(serverLevel);
        }
    }

    public static void clientTick(Level level,
                                  BlockPos pos,
                                  BlockState state,
                                  TrackingSpotlightBlockEntity spotlight) {
        // The client ticker only eases rotation and aim; it never picks a target.
        if (!level.isClientSide()) {
            return;
        }
        spotlight.updateClientRotation(level, state);
    }

    private void refreshServerTarget(ServerLevel level) {
        // If the spotlight is inactive, in a mode other than the two player modes, or finds no
        // valid player, the target stays null, and setResolvedTarget clears the previous target.
        UUID nextTargetUuid = null;
        String nextTargetName = "";
        TrackingSpotlightMode mode = TrackingSpotlightMode.byId(this.settings.mode());

        if (this.settings.active() && mode == TrackingSpotlightMode.SELECTED_PLAYER) {
            ServerPlayer selected = getValidSelectedPlayer(level);
            if (selected != null) {
                nextTargetUuid = selected.getUUID();
                nextTargetName = selected.getGameProfile().name();
            }
        } else if (this.settings.active() && mode == TrackingSpotlightMode.NEAREST_PLAYER) {
            ServerPlayer nearest = chooseNearestPlayer(level);
            if (nearest != null) {
                nextTargetUuid = nearest.getUUID();
                nextTargetName = nearest.getGameProfile().name();
            }
        }

        // setResolvedTarget sends an update only when the UUID or the cleaned name actually
        // changed.
        setResolvedTarget(nextTargetUuid, nextTargetName);
    }

    @Nullable
    private ServerPlayer getValidSelectedPlayer(ServerLevel level) {
        UUID selectedUuid = this.settings.selectedTargetUuid();
        if (selectedUuid == null) {
            return null;
        }

        // The lookup covers every player on the server; isValidServerTarget then rejects players
        // in other levels, dead or spectating players, and players out of range.
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(selectedUuid);
        return isValidServerTarget(level, player) ? player : null;
    }

    @Nullable
    private ServerPlayer chooseNearestPlayer(ServerLevel level) {
        // Casting before multiplying keeps the squared range in double arithmetic, so no int
        // multiplication overflows.
        double rangeSqr = (double) this.settings.trackingRangeBlocks() * this.settings.trackingRangeBlocks();
        ServerPlayer nearest = null;
        double nearestDistanceSqr = Double.MAX_VALUE;
        ServerPlayer current = null;
        double currentDistanceSqr = Double.MAX_VALUE;
        for (ServerPlayer player : level.players()) {
            if (!isValidServerTarget(level, player)) {
                continue;
            }

            double distanceSqr = player.distanceToSqr(
                    this.worldPosition.getX() + 0.5,
                    this.worldPosition.getY() + 0.5,
                    this.worldPosition.getZ() + 0.5
            );
            if (distanceSqr > rangeSqr) {
                continue;
            }

            // Remembers the present target, if it is still valid and in range, so hysteresis can
            // compare it with the nearest player.
            if (player.getUUID().equals(this.resolvedTargetUuid)) {
                current = player;
                currentDistanceSqr = distanceSqr;
            }
            // Strict less-than means that on equal distances the player met first in
            // level.players() wins.
            if (distanceSqr < nearestDistanceSqr) {
                nearest = player;
                nearestDistanceSqr = distanceSqr;
            }
        }

        // Keep the current target unless another player is clearly closer
        if (current != null && nearest != null && nearest != current) {
            double nearestDistance = Math.sqrt(nearestDistanceSqr);
            double currentDistance = Math.sqrt(currentDistanceSqr);
            // Example: current target at 10 blocks, nearest at 8.5: 8.5 + 2 = 10.5 ≥ 10, so the
            // current target stays. Nearest at 7: 7 + 2 = 9 < 10, so the spotlight switches.
            if (nearestDistance + TARGET_SWITCH_HYSTERESIS_BLOCKS >= currentDistance) {
                return current;
            }
        }
        // With no current target in range, this is simply the nearest valid player, or null if
        // none qualify.
        return nearest;
    }

    private boolean isValidServerTarget(ServerLevel level, @Nullable ServerPlayer player) {
        if (player == null
                || player.level() != level
                || !player.isAlive()
                || player.isSpectator()) {
            return false;
        }

        // Range is measured from the block's centre and compared squared, so a player exactly at
        // trackingRangeBlocks still counts.
        double range = this.settings.trackingRangeBlocks();
        return player.distanceToSqr(
                this.worldPosition.getX() + 0.5,
                this.worldPosition.getY() + 0.5,
                this.worldPosition.getZ() + 0.5
        ) <= range * range;
    }

    private void setResolvedTarget(@Nullable UUID uuid, String name) {
        // The name is cleaned before comparing, so a repeat refresh of the same player sends no
        // packet.
        String normalizedName = TrackingSpotlightSettings.sanitizeTargetName(name);
        if (Objects.equals(this.resolvedTargetUuid, uuid)
                && this.resolvedTargetName.equals(normalizedName)) {
            return;
        }

        this.resolvedTargetUuid = uuid;
        this.resolvedTargetName = normalizedName;
        // Only clients are told; setChanged is skipped because the resolved target is never saved.
        syncTransientTarget();
    }

    private void updateClientRotation(Level level, BlockState state) {
        // Current values move into the previous slots before anything changes, so the render
        // getters can interpolate over the coming tick.
        this.previousClientPan = this.clientPan;
        this.previousClientTilt = this.clientTilt;
        this.previousClientAimValid = this.clientAimValid;
        this.previousClientAimX = this.clientAimX;
        this.previousClientAimY = this.clientAimY;
        this.previousClientAimZ = this.clientAimZ;
        // Aim is invalid unless updateClientAim runs below this tick.
        this.clientAimValid = false;

        // Without an active tracking target the lamp returns to its configured home angles.
        float targetPan = this.settings.homePanDegrees();
        float targetTilt = this.settings.homeTiltDegrees();
        TrackingSpotlightMode mode = TrackingSpotlightMode.byId(this.settings.mode());
        this.clientTargetPlayer = resolveClientTarget(level);

        if (this.settings.active()
                && mode != TrackingSpotlightMode.FIXED
                && this.clientTargetPlayer != null) {
            double sourceX = this.worldPosition.getX() + 0.5;
            // The beam starts at the block's centre column, just under its mid-height.
            double sourceY = this.worldPosition.getY() + 0.49;
            double sourceZ = this.worldPosition.getZ() + 0.5;
            updateClientAim(level, this.clientTargetPlayer);
            double deltaX = this.clientAimX - sourceX;
            double deltaY = this.clientAimY - sourceY;
            double deltaZ = this.clientAimZ - sourceZ;
            double horizontal = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
            // atan2(-dx, dz) follows Minecraft's yaw convention: a target due +Z gives 0° and a
            // target due +X gives -90°.
            float worldYaw = (float) Math.toDegrees(Math.atan2(-deltaX, deltaZ));
            // Direction.toYRot gives south 0, west 90, north 180 and east 270. Subtracting it
            // makes pan relative to the block's facing; 180 is used when the state has no FACING.
            float homeYaw = state.hasProperty(TrackingSpotlightBlock.FACING)
                    ? state.getValue(TrackingSpotlightBlock.FACING).toYRot()
                    : 180.0F;
            targetPan = Mth.wrapDegrees(worldYaw - homeYaw);
            // A target below the lamp gives positive tilt; for example 5 blocks down and 5 across
            // gives 45°. The result is clamped to -15 through 90.
            targetTilt = Mth.clamp((float) Math.toDegrees(Math.atan2(-deltaY, horizontal)), -15.0F, 90.0F);
        } else {
            this.clientAimTargetUuid = null;
        }

        // Runs after the targets are computed but before the step, so on the first tick the lamp
        // starts from home and then takes one step toward the target.
        if (!this.clientRotationInitialized) {
            this.previousClientPan = this.clientPan = this.settings.homePanDegrees();
            this.previousClientTilt = this.clientTilt = this.settings.homeTiltDegrees();
            this.clientRotationInitialized = true;
        }

        // Degrees per tick: speed 0 gives 0.25, and speed 100 gives 0.25 + 5.5 = 5.75.
        float maxStep = 0.25F + this.settings.rotationSpeedPercent() * 0.055F;
        // Pan moves by the wrapped difference, so it takes the short way round: from 170° toward
        // -170° the difference wraps to +20 and pan increases.
        this.clientPan = moveAngleTowards(this.clientPan, targetPan, maxStep);
        this.clientTilt = moveTowards(this.clientTilt, targetTilt, maxStep);
    }

    private void updateClientAim(Level level, Player target) {
        UUID targetUuid = target.getUUID();
        // A different player makes the previous aim invalid, so the first frame on a new target
        // shows its position directly.
        if (!Objects.equals(this.clientAimTargetUuid, targetUuid)) {
            this.previousClientAimValid = false;
        }
        this.clientAimTargetUuid = targetUuid;
        this.clientAimX = target.getX();
        this.clientAimZ = target.getZ();

        double feetY = target.getY();
        // Passengers skip the floor search and are aimed just above their feet.
        double floorSurfaceY = target.isPassenger()
                ? Double.NaN
                : findNearbyFloorSurface(level, this.clientAimX, feetY, this.clientAimZ);
        // NaN from the search, meaning an unloaded chunk or no suitable floor, also falls back to
        // feet + 0.08.
        this.clientAimY = Double.isFinite(floorSurfaceY)
                ? floorSurfaceY + FLOOR_AIM_OFFSET
                : feetY + 0.08D;
        this.clientAimValid = true;
    }

    /**
     * Scans downward in the target's block column, from a quarter block above the feet down to
     * four blocks below, and returns the top of the first collision shape lying between 0.35 above
     * and 4 below the feet. Example: feet at 64.0 and a full block at y 63 give a surface at 64.0
     * and a drop of 0, so 64.0 is returned.
     */
    private double findNearbyFloorSurface(Level level, double targetX, double feetY, double targetZ) {
        int blockX = Mth.floor(targetX);
        int blockZ = Mth.floor(targetZ);
        int startY = Mth.floor(feetY + 0.25D);
        int minimumY = Mth.floor(feetY - MAX_CLIENT_FLOOR_ANCHOR_DROP);
        for (int blockY = startY; blockY >= minimumY; blockY--) {
            this.clientFloorSamplePos.set(blockX, blockY, blockZ);
            // An unloaded chunk stops the scan at once and returns NaN, so the block state is
            // never read from it.
            if (!level.hasChunkAt(this.clientFloorSamplePos)) {
                return Double.NaN;
            }

            VoxelShape collisionShape = level.getBlockState(this.clientFloorSamplePos)
                    .getCollisionShape(level, this.clientFloorSamplePos);
            if (collisionShape.isEmpty()) {
                continue;
            }

            double surfaceY = blockY + collisionShape.max(Direction.Axis.Y);
            double drop = feetY - surfaceY;
            // A shape whose top is too high, such as a surface 0.5 above the feet, is skipped and
            // the scan keeps going down.
            if (drop >= -0.35D && drop <= MAX_CLIENT_FLOOR_ANCHOR_DROP) {
                return surfaceY;
            }
        }
        return Double.NaN;
    }

    @Nullable
    private Player resolveClientTarget(Level level) {
        // The server's choice decides which player is tracked; with no resolved UUID the client
        // tracks nobody.
        if (this.resolvedTargetUuid == null) {
            return null;
        }
        if (isValidClientTarget(level, this.clientTargetPlayer)) {
            return this.clientTargetPlayer;
        }

        // Scanned only when the cached player has stopped qualifying or was never set.
        for (Player player : level.players()) {
            if (this.resolvedTargetUuid.equals(player.getUUID()) && isValidClientTarget(level, player)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Same checks as the server uses, plus a UUID match, so a cached player from an earlier target
     * is rejected.
     */
    private boolean isValidClientTarget(Level level, @Nullable Player player) {
        if (player == null
                || player.level() != level
                || !player.isAlive()
                || player.isSpectator()
                || !player.getUUID().equals(this.resolvedTargetUuid)) {
            return false;
        }

        double range = this.settings.trackingRangeBlocks();
        return player.distanceToSqr(
                this.worldPosition.getX() + 0.5,
                this.worldPosition.getY() + 0.5,
                this.worldPosition.getZ() + 0.5
        ) <= range * range;
    }

    private static float moveAngleTowards(float current, float target, float maxStep) {
        // wrapDegrees makes the step follow the shorter arc before it is limited to maxStep.
        return current + Mth.clamp(Mth.wrapDegrees(target - current), -maxStep, maxStep);
    }

    private static float moveTowards(float current, float target, float maxStep) {
        // Tilt moves in a straight line with no wrapping; its target is already clamped to -15
        // through 90.
        return current + Mth.clamp(target - current, -maxStep, maxStep);
    }

    public TrackingSpotlightSettings getSettings() {
        return this.settings;
    }

    @Nullable
    public UUID getResolvedTargetUuid() {
        return this.resolvedTargetUuid;
    }

    public String getResolvedTargetName() {
        return this.resolvedTargetName;
    }

    @Nullable
    public BlockPos getSyncControllerPos() {
        return this.syncControllerPos;
    }

    @Nullable
    public Player getClientTargetPlayer() {
        return this.clientTargetPlayer;
    }

    public float getRenderPan(float partialTick) {
        // The wrapped difference keeps interpolation on the short arc, so moving from 179° to
        // -179° passes through 180° instead of sweeping back through 0°.
        return this.previousClientPan
                + Mth.wrapDegrees(this.clientPan - this.previousClientPan) * partialTick;
    }

    public float getRenderTilt(float partialTick) {
        return Mth.lerp(partialTick, this.previousClientTilt, this.clientTilt);
    }

    public boolean hasClientTrackingAim() {
        return this.clientAimValid;
    }

    /**
     * Without a valid previous aim, such as on the first tick after a change of target, the
     * current point is used as it is.
     */
    public double getRenderAimX(float partialTick) {
        return this.previousClientAimValid ? Mth.lerp(partialTick, this.previousClientAimX, this.clientAimX) : this.clientAimX;
    }

    public double getRenderAimY(float partialTick) {
        return this.previousClientAimValid ? Mth.lerp(partialTick, this.previousClientAimY, this.clientAimY) : this.clientAimY;
    }

    public double getRenderAimZ(float partialTick) {
        return this.previousClientAimValid ? Mth.lerp(partialTick, this.previousClientAimZ, this.clientAimZ) : this.clientAimZ;
    }

    public void applySettings(TrackingSpotlightSettings requested,
                              BlockPos controllerPos,
                              boolean speakerActive) {
        // When synced with a speaker, the speaker's state overrides the requested active flag.
        TrackingSpotlightSettings applied = requested.syncWithSpeaker()
                ? requested.withActive(speakerActive)
                : requested;
        BlockPos normalizedController = controllerPos.immutable();
        // Change is measured against the old values before they are replaced; only a real change
        // marks the entity dirty and notifies clients.
        boolean changed = !this.settings.equals(applied)
                || !normalizedController.equals(this.syncControllerPos);
        this.settings = applied;
        this.syncControllerPos = normalizedController;
        // The block's ACTIVE property is brought into line on every call, even when the settings
        // did not change.
        updateActiveBlockState(applied.active());
        // FIXED mode drops any tracked target right away instead of waiting for the next server
        // refresh.
        if (TrackingSpotlightMode.byId(applied.mode()) == TrackingSpotlightMode.FIXED) {
            this.resolvedTargetUuid = null;
            this.resolvedTargetName = "";
        }

        if (changed) {
            syncState();
        }
    }

    /**
     * Records the controller position and, if the spotlight is synced, takes on the speaker's
     * state; either kind of change causes a single syncState.
     */
    public void refreshSpeakerConnection(BlockPos controllerPos, boolean speakerActive) {
        BlockPos normalizedController = controllerPos.immutable();
        boolean changed = !normalizedController.equals(this.syncControllerPos);
        this.syncControllerPos = normalizedController;
        if (this.settings.syncWithSpeaker() && this.settings.active() != speakerActive) {
            this.settings = this.settings.withActive(speakerActive);
            updateActiveBlockState(speakerActive);
            changed = true;
        }

        if (changed) {
            syncState();
        }
    }

    public void applySpeakerSync(BlockPos controllerPos, boolean speakerActive) {
        // Ignored unless the spotlight is synced, has a controller, that controller is this exact
        // speaker, and the state would really change.
        if (!this.settings.syncWithSpeaker()
                || this.syncControllerPos == null
                || !this.syncControllerPos.equals(controllerPos)
                || this.settings.active() == speakerActive) {
            return;
        }

        this.settings = this.settings.withActive(speakerActive);
        updateActiveBlockState(speakerActive);
        syncState();
    }

    public void turnOffAfterLinkLost() {
        // Only synced spotlights that are currently on are turned off; others are left alone.
        if (!this.settings.syncWithSpeaker() || !this.settings.active()) {
            return;
        }
        this.settings = this.settings.withActive(false);
        updateActiveBlockState(false);
        syncState();
    }

    private void updateActiveBlockState(boolean active) {
        // Block changes are made only on the server, and only when the ACTIVE property differs, so
        // repeated calls do not cause block updates.
        if (this.level == null || this.level.isClientSide()) {
            return;
        }
        BlockState state = getBlockState();
        if (state.hasProperty(TrackingSpotlightBlock.ACTIVE)
                && state.getValue(TrackingSpotlightBlock.ACTIVE) != active) {
            this.level.setBlock(this.worldPosition,
                    state.setValue(TrackingSpotlightBlock.ACTIVE, active),
                    Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
        }
    }

    private void syncState() {
        // Marks the data for saving, then asks the level to send the block update, which results
        // in getUpdatePacket for nearby clients.
        setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private void syncTransientTarget() {
        // UPDATE_CLIENTS alone is enough here, since only the client-side target changed and
        // nothing on disk did.
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * A fresh list for each call; collectLoadedSpotlights lets callers reuse their own list.
     */
    public static List<TrackingSpotlightBlockEntity> getLoadedSpotlights(@Nullable Level level) {
        List<TrackingSpotlightBlockEntity> spotlights = new ArrayList<>();
        collectLoadedSpotlights(level, spotlights);
        return spotlights;
    }

    public static void collectLoadedSpotlights(@Nullable Level level,
                                               List<TrackingSpotlightBlockEntity> destination) {
        synchronized (LOADED_SPOTLIGHTS) {
            for (TrackingSpotlightBlockEntity spotlight : LOADED_SPOTLIGHTS) {
                // Only spotlights that are still live and in the same level are returned; a null
                // level matches only entities that have no level.
                if (spotlight != null && !spotlight.isRemoved() && spotlight.getLevel() == level) {
                    destination.add(spotlight);
                }
            }
        }
    }

    /**
     * Matches every synced spotlight that has a controller against the speaker networks in this
     * level. Spotlights whose controller shares a network with them take that speaker's state; all
     * the rest are turned off.
     */
    public static void handleNetworkChanged(Level level) {
        if (level == null || level.isClientSide()) {
            return;
        }

        // Keyed by position so spotlights listed by the network snapshot can be found, and
        // removed, in constant time.
        Map<BlockPos, TrackingSpotlightBlockEntity> pending = new HashMap<>();
        for (TrackingSpotlightBlockEntity spotlight : getLoadedSpotlights(level)) {
            if (spotlight.settings.syncWithSpeaker() && spotlight.syncControllerPos != null) {
                pending.put(spotlight.getBlockPos().immutable(), spotlight);
            }
        }
        if (pending.isEmpty()) {
            return;
        }

        Set<BlockPos> processedSpeakers = new HashSet<>();
        for (StageBoxSpeakerBlockEntity speaker : StageBoxSpeakerBlockEntity.getLoadedSpeakers(level)) {
            // Every speaker of a network already walked is recorded below, so each network is
            // searched only once.
            if (!processedSpeakers.add(speaker.getBlockPos().immutable())) {
                continue;
            }

            StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot network =
                    StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker);
            Map<BlockPos, StageBoxSpeakerBlockEntity> networkSpeakers = new HashMap<>();
            for (StageBoxSpeakerBlockEntity connectedSpeaker : network.speakers()) {
                processedSpeakers.add(connectedSpeaker.getBlockPos().immutable());
                networkSpeakers.put(connectedSpeaker.getBlockPos().immutable(), connectedSpeaker);
            }

            for (TrackingSpotlightBlockEntity connected : network.trackingSpotlights()) {
                TrackingSpotlightBlockEntity pendingSpotlight = pending.get(connected.getBlockPos());
                if (pendingSpotlight == null) {
                    continue;
                }

                // The controller must be a speaker on the same network as the spotlight; a saved
                // position pointing elsewhere finds nothing here.
                StageBoxSpeakerBlockEntity controller = networkSpeakers.get(pendingSpotlight.syncControllerPos);
                if (controller != null) {
                    pendingSpotlight.applySpeakerSync(controller.getBlockPos(), controller.isActive());
                    // Removing the spotlight spares it from the turn-off pass that follows.
                    pending.remove(connected.getBlockPos());
                }
            }
        }

        // Spotlights whose controlling speaker is no longer reachable
        for (TrackingSpotlightBlockEntity disconnected : pending.values()) {
            // turnOffAfterLinkLost does nothing to spotlights that are already off.
            disconnected.turnOffAfterLinkLost();
        }
    }
}
