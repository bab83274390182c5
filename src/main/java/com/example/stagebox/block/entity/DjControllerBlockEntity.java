/*
 * Keeps a DJ controller's view of its speaker-wire network and turns it into a client-side
 * animation. On the server, refreshNetworkState asks StageBoxSpeakerWireNetwork for the speakers
 * reachable from this block and takes the first one as canonical. setNetworkState stores the
 * result, sets the ACTIVE block property and pushes the fields to clients through getUpdateTag and
 * handleUpdateTag. On the client, clientTick first compares the received fields with the last
 * observed snapshot to pick a clip, then advances the clip and platter clocks by one tick, and the
 * getters interpolate them for rendering. A static weak set of loaded server-side controllers lets
 * handleNetworkChanged refresh every controller in a level.
 */
package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.DjControllerBlock;
import com.example.stagebox.light.StageBoxEmitterLighting;
import com.example.stagebox.speaker.StageBoxPlaybackState;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Runtime state for a DJ controller. It stores the live speaker-wire network result
 * and a client-only animation timeline.
 */
public final class DjControllerBlockEntity extends BlockEntity {
    /**
     * Weak keys let an entity that never reaches setRemoved still be garbage collected. The
     * synchronized wrapper guards add and remove, but iteration must hold its lock, as
     * getLoadedControllers does. Only server-side entities are added, in onLoad.
     */
    private static final Set<DjControllerBlockEntity> LOADED_CONTROLLERS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    /**
     * Each phase names a clip, its length in seconds and whether its clock wraps: OFF holds at its
     * end, POWER_ON hands off to ON_LOOP, and ON_LOOP repeats every 4 seconds.
     */
    public enum DjControllerAnimationPhase {
        OFF("stagebox_off", 0.1F, false),
        POWER_ON("stagebox_power_on", 0.3F, false),
        ON_LOOP("stagebox_on_loop", 4.0F, true);

        private final String clipName;
        private final float durationSeconds;
        private final boolean looping;

        DjControllerAnimationPhase(String clipName, float durationSeconds, boolean looping) {
            this.clipName = clipName;
            this.durationSeconds = durationSeconds;
            this.looping = looping;
        }

        public String clipName() {
            return clipName;
        }

        public float durationSeconds() {
            return durationSeconds;
        }

        public boolean looping() {
            return looping;
        }
    }

    /**
     * Position of the first speaker from the last network search, or of the speaker passed to
     * applyNetworkPlaybackState; null when no speaker is connected.
     */
    @Nullable
    private BlockPos controllerSpeakerPos;
    /**
     * Written on the server by setNetworkState and copied to clients. In refreshNetworkState,
     * networkPlaying is true only when some connected speaker is both playing and active, so it
     * can be false while networkPlaybackState says playing.
     */
    private boolean networkConnected;
    private boolean networkPlaying;
    private StageBoxPlaybackState networkPlaybackState = StageBoxPlaybackState.STOPPED;

    /**
     * Current and previous-tick clip clocks; the previous values feed partial-tick interpolation.
     * Starting at OFF's full duration makes a new controller show the finished shutdown pose
     * instead of replaying it.
     */
    private DjControllerAnimationPhase animationPhase = DjControllerAnimationPhase.OFF;
    private DjControllerAnimationPhase previousAnimationPhase = DjControllerAnimationPhase.OFF;
    private float animationTimeSeconds = DjControllerAnimationPhase.OFF.durationSeconds();
    private float previousAnimationTimeSeconds = DjControllerAnimationPhase.OFF.durationSeconds();
    /**
     * The platter clock runs on the ON_LOOP period apart from the clip clock, so pausing freezes
     * it and each power-on resets it to zero.
     */
    private float platterPoseTimeSeconds;
    private float previousPlatterPoseTimeSeconds;
    /**
     * Snapshot of the network fields as last handled by reconcileClientAnimationState; clips
     * change only when the received fields differ from it. animationStateInitialized records
     * whether the snapshot has been taken yet.
     */
    private boolean animationStateInitialized;
    private boolean observedNetworkConnected;
    private boolean observedNetworkPlaying;
    private StageBoxPlaybackState observedPlaybackState = StageBoxPlaybackState.STOPPED;

    public DjControllerBlockEntity(BlockPos pos, BlockState blockState) {
        super(StageBox.DJ_CONTROLLER_BLOCK_ENTITY.get(), pos, blockState);
    }

    /**
     * When the state here is a DjControllerBlock, the box is the facing-specific model shape's
     * bounds moved to the block and grown by 0.02 on each side; otherwise it is a single block
     * cube.
     */
    public AABB getRenderBoundingBox() {
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof DjControllerBlock)) {
            return new AABB(worldPosition);
        }
        return DjControllerBlock.getModelShape(state.getValue(DjControllerBlock.FACING))
                .bounds()
                .move(worldPosition)
                .inflate(0.02D);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registration and the network and lighting calls run only on the server, so client
        // entities never enter LOADED_CONTROLLERS.
        if (level != null && !level.isClientSide()) {
            StageBoxEmitterLighting.queueDjRepair(level, worldPosition);
            LOADED_CONTROLLERS.add(this);
            StageBoxSpeakerWireNetwork.markNetworkLoaded(level, worldPosition);
            StageBoxEmitterLighting.queue(level, worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        // The entity leaves the set before super.setRemoved. cancelDjRepair runs on both sides,
        // while markNetworkLoaded is called again with this position on the server only.
        LOADED_CONTROLLERS.remove(this);
        StageBoxEmitterLighting.cancelDjRepair(level, worldPosition);
        if (level != null && !level.isClientSide()) {
            StageBoxSpeakerWireNetwork.markNetworkLoaded(level, worldPosition);
        }
        super.setRemoved();
    }

    /**
     * Reconciliation runs first, so any clip reset is in place before the previous-tick copies are
     * taken. The clocks then advance by 0.05 s, one tick at 20 ticks per second.
     */
    public static void clientTick(DjControllerBlockEntity controller) {
        controller.reconcileClientAnimationState();
        controller.previousAnimationPhase = controller.animationPhase;
        controller.previousAnimationTimeSeconds = controller.animationTimeSeconds;
        controller.previousPlatterPoseTimeSeconds = controller.platterPoseTimeSeconds;

        // When disconnected or stopped, only the OFF clip advances, clamped at its 0.1 s end (two
        // ticks). Any other phase is left as it is until reconciliation switches it.
        if (!controller.networkConnected || controller.networkPlaybackState.isStopped()) {
            controller.advanceNonLoopingClip(DjControllerAnimationPhase.OFF);
            return;
        }
        // A paused state, or a playing state with no active speaker, freezes both clocks where
        // they are.
        if (controller.networkPlaybackState.isPaused() || !controller.networkPlaying) {
            return;
        }

        // POWER_ON lasts 0.3 s, about six ticks. Time past its end carries into ON_LOOP so the
        // loop starts in step, and the platter clock jumps to the same loop time.
        if (controller.animationPhase == DjControllerAnimationPhase.POWER_ON) {
            controller.animationTimeSeconds += 0.05F;
            if (controller.animationTimeSeconds >= DjControllerAnimationPhase.POWER_ON.durationSeconds()) {
                float powerOnOverflow =
                        controller.animationTimeSeconds - DjControllerAnimationPhase.POWER_ON.durationSeconds();
                controller.animationPhase = DjControllerAnimationPhase.ON_LOOP;
                controller.animationTimeSeconds = wrapLoopTime(powerOnOverflow);
                controller.platterPoseTimeSeconds = controller.animationTimeSeconds;
            }
            return;
        }
        // Both clocks wrap on ON_LOOP's 4 s period, e.g. 3.98 + 0.05 gives about 0.03.
        if (controller.animationPhase == DjControllerAnimationPhase.ON_LOOP) {
            controller.animationTimeSeconds = wrapLoopTime(controller.animationTimeSeconds + 0.05F);
            controller.platterPoseTimeSeconds = wrapLoopTime(controller.platterPoseTimeSeconds + 0.05F);
        }
    }

    public DjControllerAnimationPhase getAnimationPhase() {
        return animationPhase;
    }

    /**
     * On the tick a phase changes, the previous time belongs to another clip, so the current time
     * is returned without blending.
     */
    public float getAnimationTimeSeconds(float partialTick) {
        if (previousAnimationPhase != animationPhase) {
            return animationTimeSeconds;
        }
        return interpolateClock(
                previousAnimationTimeSeconds,
                animationTimeSeconds,
                partialTick,
                animationPhase.looping(),
                animationPhase.durationSeconds());
    }

    /**
     * Always interpolated as a looping clock over ON_LOOP's duration, even while the clip itself
     * is POWER_ON or OFF.
     */
    public float getPlatterPoseTimeSeconds(float partialTick) {
        return interpolateClock(
                previousPlatterPoseTimeSeconds,
                platterPoseTimeSeconds,
                partialTick,
                true,
                DjControllerAnimationPhase.ON_LOOP.durationSeconds());
    }

    public boolean isNetworkConnected() {
        return networkConnected;
    }

    public boolean isNetworkPlaying() {
        return networkPlaying;
    }

    public StageBoxPlaybackState getNetworkPlaybackState() {
        return networkPlaybackState;
    }

    @Nullable
    public BlockPos getControllerSpeakerPos() {
        return controllerSpeakerPos;
    }

    /**
     * With no speakers found, the controller becomes disconnected with a STOPPED state and a null
     * position. Otherwise the playback state comes from the first speaker alone, while playing is
     * true if any connected speaker is playing and active.
     */
    public void refreshNetworkState() {
        if (level == null || level.isClientSide()) {
            return;
        }
        List<StageBoxSpeakerBlockEntity> speakers =
                StageBoxSpeakerWireNetwork.findConnectedSpeakersFromDj(level, worldPosition);
        StageBoxSpeakerBlockEntity canonical = speakers.isEmpty() ? null : speakers.get(0);
        StageBoxPlaybackState playbackState = canonical == null
                ? StageBoxPlaybackState.STOPPED
                : canonical.getPlaybackState();
        boolean playing = speakers.stream()
                .anyMatch(speaker -> speaker.getPlaybackState().isPlaying() && speaker.isActive());
        setNetworkState(
                canonical == null ? null : canonical.getBlockPos(),
                canonical != null,
                playbackState,
                playing);
    }

    /**
     * Pushes a known speaker state without a network search; it always marks the controller
     * connected and does nothing on the client.
     */
    public void applyNetworkPlaybackState(
            BlockPos speakerPos, StageBoxPlaybackState playbackState, boolean playing) {
        if (level != null && !level.isClientSide()) {
            setNetworkState(speakerPos, true, playbackState, playing);
        }
    }

    /**
     * Both callers check that level is non-null and server-side before calling, and the setBlock
     * call below relies on that.
     */
    private void setNetworkState(
            @Nullable BlockPos speakerPos,
            boolean connected,
            StageBoxPlaybackState playbackState,
            boolean playing) {
        BlockPos normalized = speakerPos == null ? null : speakerPos.immutable();
        // A disconnected controller or a null state collapses to STOPPED, so clients never see a
        // playing state without a connection.
        StageBoxPlaybackState normalizedPlaybackState =
                connected && playbackState != null ? playbackState : StageBoxPlaybackState.STOPPED;
        BlockState state = getBlockState();
        // Compares the ACTIVE property with the new playing flag, so a block whose property is out
        // of step gets updated even when the stored fields already match.
        boolean lightChanged = state.hasProperty(DjControllerBlock.ACTIVE)
                && state.getValue(DjControllerBlock.ACTIVE) != playing;
        // Returning when nothing differs avoids a block update and a client packet on every
        // refresh.
        if (networkConnected == connected
                && networkPlaying == playing
                && networkPlaybackState == normalizedPlaybackState
                && Objects.equals(controllerSpeakerPos, normalized)
                && !lightChanged) {
            return;
        }
        controllerSpeakerPos = normalized;
        networkConnected = connected;
        networkPlaying = playing;
        networkPlaybackState = normalizedPlaybackState;
        // ACTIVE follows playing, not connected, so a connected but paused controller is set
        // inactive.
        if (lightChanged) {
            level.setBlock(worldPosition, state.setValue(DjControllerBlock.ACTIVE, playing), Block.UPDATE_ALL);
        }
        // Sent after the fields are written, so the update built from getUpdateTag carries the new
        // values.
        syncTransientState();
    }

    /**
     * The snapshot from getLoadedControllers lets each refresh, which may change blocks, run
     * without holding the set's lock.
     */
    public static void handleNetworkChanged(Level level) {
        for (DjControllerBlockEntity controller : getLoadedControllers(level)) {
            controller.refreshNetworkState();
        }
    }

    /**
     * Returns live controllers whose level is the same instance as the argument; removed ones are
     * skipped. A null argument matches controllers with no level.
     */
    public static List<DjControllerBlockEntity> getLoadedControllers(@Nullable Level level) {
        List<DjControllerBlockEntity> result = new ArrayList<>();
        synchronized (LOADED_CONTROLLERS) {
            for (DjControllerBlockEntity controller : LOADED_CONTROLLERS) {
                if (controller != null && !controller.isRemoved() && controller.getLevel() == level) {
                    result.add(controller);
                }
            }
        }
        return result;
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        // Nothing beyond the base data is written; network and animation fields live only in
        // memory, and loadAdditional resets them.
        super.saveAdditional(tag);
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        // Loading clears the network view and rewinds the animation, so the first clientTick
        // afterwards takes a fresh snapshot.
        controllerSpeakerPos = null;
        networkConnected = false;
        networkPlaying = false;
        networkPlaybackState = StageBoxPlaybackState.STOPPED;
        resetClientAnimationState();
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Carries only the four network fields. The speaker position is packed as a long and left
        // out when null.
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("NetworkConnected", networkConnected);
        tag.putBoolean("NetworkPlaying", networkPlaying);
        tag.putString("NetworkPlaybackState", networkPlaybackState.name());
        if (controllerSpeakerPos != null) {
            tag.putLong("ControllerSpeakerPos", controllerSpeakerPos.asLong());
        }
        return tag;
    }

    public void handleUpdateTag(ValueInput tag, HolderLookup.Provider registries) {
        networkConnected = tag.getBooleanOr("NetworkConnected", false);
        networkPlaying = tag.getBooleanOr("NetworkPlaying", false);
        // byName is handed PLAYING as its fallback when NetworkPlaying is true, else STOPPED. The
        // animation clocks are untouched, so reconcileClientAnimationState picks up the change on
        // the next tick.
        StageBoxPlaybackState legacyFallback =
                networkPlaying ? StageBoxPlaybackState.PLAYING : StageBoxPlaybackState.STOPPED;
        networkPlaybackState =
                StageBoxPlaybackState.byName(tag.getStringOr("NetworkPlaybackState", ""), legacyFallback);
        // Presence is tested first so the 0L default of getLongOr is never turned into a position.
        controllerSpeakerPos = tag.read("ControllerSpeakerPos", Codec.LONG).isPresent()
                ? BlockPos.of(tag.getLongOr("ControllerSpeakerPos", 0L))
                : null;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void onDataPacket(
            Connection net,
            ValueInput input,
            HolderLookup.Provider registries) {
        // Data packets go through handleUpdateTag rather than loadAdditional, so a sync does not
        // reset the running animation.
        handleUpdateTag(input, registries);
    }

    private void syncTransientState() {
        if (level != null) {
            // Passing the same state as both old and new with UPDATE_CLIENTS only asks the level
            // to resend this block to clients; the block state itself is unchanged.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private void reconcileClientAnimationState() {
        // On the first call after load or construction, it snapshots the fields. Playing starts
        // the power-on clip, paused shows the loop frozen at 0, and anything else keeps the
        // finished OFF pose.
        if (!animationStateInitialized) {
            animationStateInitialized = true;
            observedNetworkConnected = networkConnected;
            observedNetworkPlaying = networkPlaying;
            observedPlaybackState = networkPlaybackState;
            if (networkConnected && networkPlaybackState.isPlaying() && networkPlaying) {
                beginPowerOnAnimation();
            } else if (networkConnected && networkPlaybackState.isPaused()) {
                setAnimationClock(DjControllerAnimationPhase.ON_LOOP, 0.0F);
                setPlatterPoseClock(0.0F);
            }
            return;
        }

        boolean connectedChanged = observedNetworkConnected != networkConnected;
        boolean effectivePlayingChanged = observedNetworkPlaying != networkPlaying;
        boolean playbackStateChanged = observedPlaybackState != networkPlaybackState;
        // Later calls act only when the connection, the effective playing flag or the playback
        // state differs from the snapshot. The snapshot is updated at the end of each such call.
        if (!connectedChanged && !effectivePlayingChanged && !playbackStateChanged) {
            return;
        }
        boolean wasPaused = observedNetworkConnected && observedPlaybackState.isPaused();

        if (!networkConnected || networkPlaybackState.isStopped()) {
            beginOffAnimation();
        } else if (networkPlaybackState.isPaused()) {
            if (!wasPaused && !observedPlaybackState.isPlaying()) {
                setAnimationClock(DjControllerAnimationPhase.ON_LOOP, 0.0F);
                setPlatterPoseClock(0.0F);
            }
        } else if (networkPlaying) {
            // Playing restarts the power-on clip unless it resumes from a connected pause with the
            // controller not in OFF; in that case the loop continues from its frozen time.
            if (!wasPaused
                    || !observedNetworkConnected
                    || animationPhase == DjControllerAnimationPhase.OFF) {
                beginPowerOnAnimation();
            }
        } else if (observedNetworkPlaying || connectedChanged || playbackStateChanged) {
            beginOffAnimation();
        }
        observedNetworkConnected = networkConnected;
        observedNetworkPlaying = networkPlaying;
        observedPlaybackState = networkPlaybackState;
    }

    private void beginPowerOnAnimation() {
        setAnimationClock(DjControllerAnimationPhase.POWER_ON, 0.0F);
        setPlatterPoseClock(0.0F);
    }

    private void beginOffAnimation() {
        // A shutdown clip already in progress keeps running; otherwise it restarts from the beginning.
        if (animationPhase != DjControllerAnimationPhase.OFF
                || animationTimeSeconds >= DjControllerAnimationPhase.OFF.durationSeconds()) {
            setAnimationClock(DjControllerAnimationPhase.OFF, 0.0F);
        }
    }

    private void advanceNonLoopingClip(DjControllerAnimationPhase expectedPhase) {
        // Only the given phase advances, clamped to its duration, so a finished clip holds its
        // last frame.
        if (animationPhase != expectedPhase) {
            return;
        }
        animationTimeSeconds = Math.min(
                expectedPhase.durationSeconds(),
                animationTimeSeconds + 0.05F);
    }

    /**
     * Previous values are set equal to current, so the next frame does not blend across the jump.
     */
    private void setAnimationClock(DjControllerAnimationPhase phase, float timeSeconds) {
        animationPhase = phase;
        previousAnimationPhase = phase;
        animationTimeSeconds = timeSeconds;
        previousAnimationTimeSeconds = timeSeconds;
    }

    private void setPlatterPoseClock(float timeSeconds) {
        platterPoseTimeSeconds = wrapLoopTime(timeSeconds);
        previousPlatterPoseTimeSeconds = platterPoseTimeSeconds;
    }

    /**
     * Returns every animation field to its freshly constructed value and clears the initialized
     * flag, so the next client tick re-snapshots the network fields.
     */
    private void resetClientAnimationState() {
        animationPhase = DjControllerAnimationPhase.OFF;
        previousAnimationPhase = DjControllerAnimationPhase.OFF;
        animationTimeSeconds = DjControllerAnimationPhase.OFF.durationSeconds();
        previousAnimationTimeSeconds = animationTimeSeconds;
        platterPoseTimeSeconds = 0.0F;
        previousPlatterPoseTimeSeconds = 0.0F;
        animationStateInitialized = false;
        observedNetworkConnected = false;
        observedNetworkPlaying = false;
        observedPlaybackState = StageBoxPlaybackState.STOPPED;
    }

    /**
     * Maps any time into [0, 4). Java's % keeps the dividend's sign, so -0.5 stays -0.5 and is
     * then shifted to 3.5.
     */
    private static float wrapLoopTime(float timeSeconds) {
        float duration = DjControllerAnimationPhase.ON_LOOP.durationSeconds();
        float wrapped = timeSeconds % duration;
        return wrapped < 0.0F ? wrapped + duration : wrapped;
    }

    /**
     * Linear blend between ticks; for a looping clock that wrapped, current is first unrolled by
     * one period. With duration 4, previous 3.98, current 0.03 and partialTick 0.5: 3.98 + (4.03 -
     * 3.98) * 0.5 = 4.005, which wraps to 0.005.
     */
    private static float interpolateClock(
            float previous,
            float current,
            float partialTick,
            boolean looping,
            float duration) {
        if (looping && !(current >= previous)) {
            float interpolated = previous + ((current + duration) - previous) * partialTick;
            return interpolated >= duration ? interpolated - duration : interpolated;
        }
        return previous + (current - previous) * partialTick;
    }
}
