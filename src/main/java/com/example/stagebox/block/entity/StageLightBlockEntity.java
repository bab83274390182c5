/*
 * Holds one stage light's settings (power, speaker sync, speed, brightness, beam size and range,
 * color, effect mode, disco spread), saves and loads them, sends them to clients and keeps the
 * block's ACTIVE property matching the effective power state. Each setter takes the position of
 * the controller issuing it, clamps the input and records that controller, then calls syncState
 * only when something changed; syncState marks the entity dirty, notifies the wire network and
 * pushes a block update. The effective state follows manualActive unless syncWithSpeaker is set,
 * in which case it follows speaker playback. A static weak set of loaded instances lets
 * handleNetworkChanged walk the speaker networks on the server, pick one controller per network
 * and push playback state to synced lights, turning off synced lights that no network reaches.
 */
package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.StageLightBlock;
import com.example.stagebox.light.StageLightType;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class StageLightBlockEntity extends BlockEntity {
    public static final int MIN_SPEED = 1;
    public static final int MAX_SPEED = 300;
    public static final int DEFAULT_SPEED = 50;
    public static final int DEFAULT_BRIGHTNESS = 100;
    public static final int DEFAULT_BEAM_SIZE = 65;
    public static final int MIN_BEAM_RANGE_BLOCKS = 32;
    public static final int DEFAULT_BEAM_RANGE_BLOCKS = 128;
    public static final int MAX_BEAM_RANGE_BLOCKS = 256;
    /**
     * Sentinel values just above the 24-bit RGB range, so they can never equal a real color;
     * clampColor passes them through unchanged.
     */
    public static final int DEFAULT_LASER_COLOR = 0x32F6FF;
    public static final int DEFAULT_DISCO_COLOR = 0xFFFFFF;
    public static final int RAINBOW_COLOR = 0x1000000;
    public static final int CYCLE_COLOR = 0x1000001;
    /**
     * Valid effect modes are 0 to EFFECT_MODE_COUNT - 1, i.e. 0, 1 and 2.
     */
    public static final int EFFECT_MODE_COUNT = 3;

    /**
     * Weakly keyed, so an instance that never reaches setRemoved can still be collected; the
     * synchronized wrapper does not guard iteration, so iterate only while holding the set's lock,
     * as getLoadedLights does.
     */
    private static final Set<StageLightBlockEntity> LOADED_LIGHTS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /**
     * Effective power state, which is mirrored into the block's ACTIVE property; manualActive
     * below is the requested state used whenever speaker sync is off.
     */
    private boolean active;
    private boolean manualActive;
    private boolean syncWithSpeaker;
    private int speedPercent = DEFAULT_SPEED;
    private int brightnessPercent = DEFAULT_BRIGHTNESS;
    private int beamSizePercent = DEFAULT_BEAM_SIZE;
    private int beamRangeBlocks = DEFAULT_BEAM_RANGE_BLOCKS;
    private int colorRgb;
    private int effectMode;
    private boolean discoWideSpread;
    private boolean individuallyControlled;
    /**
     * Controller that last addressed this light; null until a setter runs, and
     * handleNetworkChanged ignores lights where it is still null.
     */
    @Nullable
    private BlockPos syncControllerPos;

    public StageLightBlockEntity(BlockPos pos, BlockState state) {
        super(StageBox.STAGE_LIGHT_BLOCK_ENTITY.get(), pos, state);
        // Falls back to inactive if the block state lacks the ACTIVE property.
        this.active = state.hasProperty(StageLightBlock.ACTIVE) && state.getValue(StageLightBlock.ACTIVE);
        this.manualActive = this.active;
        // Disco balls default to white, every other type (including the LASER fallback) to the
        // laser color.
        this.colorRgb = getDefaultColor(getLightTypeFromState(state));
    }

    public AABB getRenderBoundingBox() {
        // The box extends MAX_BEAM_RANGE_BLOCKS * 1.5 = 384 blocks in every direction, so a long
        // beam stays rendered while the block itself is off screen.
        return new AABB(worldPosition).inflate(MAX_BEAM_RANGE_BLOCKS * 1.5D);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registration makes the light visible to getLoadedLights; only the server also marks its
        // wire network as loaded.
        LOADED_LIGHTS.add(this);
        if (level != null && !level.isClientSide()) {
            StageBoxSpeakerWireNetwork.markNetworkLoaded(level, worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        // Unregisters before the superclass marks the entity removed; getLoadedLights also skips
        // removed entries.
        LOADED_LIGHTS.remove(this);
        super.setRemoved();
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        tag.putBoolean("Active", active);
        tag.putBoolean("ManualActive", manualActive);
        tag.putBoolean("SyncWithSpeaker", syncWithSpeaker);
        tag.putInt("SpeedPercent", speedPercent);
        tag.putInt("BrightnessPercent", brightnessPercent);
        tag.putInt("BeamSizePercent", beamSizePercent);
        tag.putInt("BeamRangeBlocks", beamRangeBlocks);
        tag.putInt("ColorRgb", colorRgb);
        tag.putInt("EffectMode", effectMode);
        tag.putBoolean("DiscoWideSpread", discoWideSpread);
        tag.putBoolean("IndividuallyControlled", individuallyControlled);
        // Written only when set, which loadAdditional reads back as null when the key is absent.
        if (syncControllerPos != null) {
            tag.putLong("SyncControllerPos", syncControllerPos.asLong());
        }
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        this.active = tag.getBooleanOr("Active", false);
        // Saves without a ManualActive key fall back to the saved Active value.
        this.manualActive = tag.read("ManualActive", Codec.BOOL).isPresent()
                ? tag.getBooleanOr("ManualActive", false)
                : this.active;
        this.syncWithSpeaker = tag.getBooleanOr("SyncWithSpeaker", false);
        // The presence checks give missing keys their defaults rather than a clamped 0; a missing
        // SpeedPercent yields 50, whereas clampSpeed(0) would yield 1.
        this.speedPercent = tag.read("SpeedPercent", Codec.INT).isPresent()
                ? clampSpeed(tag.getIntOr("SpeedPercent", 0))
                : DEFAULT_SPEED;
        this.brightnessPercent = tag.read("BrightnessPercent", Codec.INT).isPresent()
                ? clampBrightness(tag.getIntOr("BrightnessPercent", 0))
                : DEFAULT_BRIGHTNESS;
        this.beamSizePercent = tag.read("BeamSizePercent", Codec.INT).isPresent()
                ? clampBeamSize(tag.getIntOr("BeamSizePercent", 0))
                : DEFAULT_BEAM_SIZE;
        this.beamRangeBlocks = tag.read("BeamRangeBlocks", Codec.INT).isPresent()
                ? clampBeamRange(tag.getIntOr("BeamRangeBlocks", 0))
                : DEFAULT_BEAM_RANGE_BLOCKS;
        // The default color follows the light type of the current block state, as in the
        // constructor.
        this.colorRgb = tag.read("ColorRgb", Codec.INT).isPresent()
                ? clampColor(tag.getIntOr("ColorRgb", 0))
                : getDefaultColor(getLightType());
        this.effectMode = tag.read("EffectMode", Codec.INT).isPresent()
                ? clampEffectMode(tag.getIntOr("EffectMode", 0))
                : 0;
        this.discoWideSpread = tag.read("DiscoWideSpread", Codec.BOOL).isPresent()
                && tag.getBooleanOr("DiscoWideSpread", false);
        this.individuallyControlled = tag.getBooleanOr("IndividuallyControlled", false);
        this.syncControllerPos = tag.read("SyncControllerPos", Codec.LONG).isPresent()
                ? BlockPos.of(tag.getLongOr("SyncControllerPos", 0L))
                : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients receive every setting, including the
        // controller position.
        return saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public StageLightType getLightType() {
        return getLightTypeFromState(getBlockState());
    }

    public boolean isActive() {
        return active;
    }

    public boolean isManualActive() {
        return manualActive;
    }

    public boolean isSyncWithSpeaker() {
        return syncWithSpeaker;
    }

    public int getSpeedPercent() {
        return speedPercent;
    }

    public int getBrightnessPercent() {
        return brightnessPercent;
    }

    public int getBeamSizePercent() {
        return beamSizePercent;
    }

    public int getBeamRangeBlocks() {
        return beamRangeBlocks;
    }

    public int getColorRgb() {
        return colorRgb;
    }

    public int getEffectMode() {
        return effectMode;
    }

    public boolean isDiscoWideSpread() {
        return discoWideSpread;
    }

    public boolean isIndividuallyControlled() {
        return individuallyControlled;
    }

    /**
     * Only marks the entity dirty without a block update; nothing here clears the flag again, and
     * it persists through save and load.
     */
    public void markIndividuallyControlled() {
        if (!individuallyControlled) {
            individuallyControlled = true;
            setChanged();
        }
    }

    @Nullable
    public BlockPos getSyncControllerPos() {
        return syncControllerPos;
    }

    /**
     * Always records the requested state and controller, but changes the effective state only when
     * sync is off; a synced light keeps following the speaker and falls back to this choice when
     * sync is turned off.
     */
    public void setManualActive(boolean active, BlockPos controllerPos) {
        BlockPos targetControllerPos = controllerPos.immutable();
        boolean changed = this.manualActive != active || !targetControllerPos.equals(this.syncControllerPos);
        this.manualActive = active;
        this.syncControllerPos = targetControllerPos;

        if (!syncWithSpeaker) {
            changed |= updateEffectiveActive(active);
        }

        if (changed) {
            syncState();
        }
    }

    /**
     * Unlike setManualActive, this applies the state even in sync mode; a later speaker sync or
     * refresh can override it again.
     */
    public void applyPowerCommand(boolean active, BlockPos controllerPos) {
        BlockPos targetControllerPos = controllerPos.immutable();
        boolean changed = this.manualActive != active || !targetControllerPos.equals(this.syncControllerPos);
        this.manualActive = active;
        this.syncControllerPos = targetControllerPos;

        changed |= updateEffectiveActive(active);

        if (changed) {
            syncState();
        }
    }

    /**
     * Recomputes the effective state from the new mode; turning sync off while manualActive is
     * false switches the light off even if the speaker is playing.
     */
    public void setSyncWithSpeaker(boolean syncWithSpeaker, BlockPos controllerPos, boolean speakerActive) {
        BlockPos targetControllerPos = controllerPos.immutable();
        boolean changed = this.syncWithSpeaker != syncWithSpeaker || !targetControllerPos.equals(this.syncControllerPos);
        this.syncControllerPos = targetControllerPos;
        this.syncWithSpeaker = syncWithSpeaker;

        changed |= updateEffectiveActive(syncWithSpeaker ? speakerActive : manualActive);

        if (changed) {
            syncState();
        }
    }

    /**
     * The controller position is stored in every case, but syncState runs only when the clamped
     * value differs; for example 500 becomes 300 and 0 becomes 1.
     */
    public void setSpeedPercent(int speedPercent, BlockPos controllerPos) {
        int clampedSpeed = clampSpeed(speedPercent);
        this.syncControllerPos = controllerPos.immutable();
        if (this.speedPercent != clampedSpeed) {
            this.speedPercent = clampedSpeed;
            syncState();
        }
    }

    public void setBrightnessPercent(int brightnessPercent, BlockPos controllerPos) {
        int clampedBrightness = clampBrightness(brightnessPercent);
        this.syncControllerPos = controllerPos.immutable();
        if (this.brightnessPercent != clampedBrightness) {
            this.brightnessPercent = clampedBrightness;
            syncState();
        }
    }

    public void setBeamSizePercent(int beamSizePercent, BlockPos controllerPos) {
        int clampedBeamSize = clampBeamSize(beamSizePercent);
        this.syncControllerPos = controllerPos.immutable();
        if (this.beamSizePercent != clampedBeamSize) {
            this.beamSizePercent = clampedBeamSize;
            syncState();
        }
    }

    /**
     * Clamped to 32..256 blocks, so a request for 10 stores 32.
     */
    public void setBeamRangeBlocks(int beamRangeBlocks, BlockPos controllerPos) {
        int clampedBeamRange = clampBeamRange(beamRangeBlocks);
        this.syncControllerPos = controllerPos.immutable();
        if (this.beamRangeBlocks != clampedBeamRange) {
            this.beamRangeBlocks = clampedBeamRange;
            syncState();
        }
    }

    /**
     * Any other value keeps only its low 24 bits, so 0xFF123456 stores 0x123456, while the two
     * sentinels are kept whole.
     */
    public void setColorRgb(int colorRgb, BlockPos controllerPos) {
        int clampedColor = clampColor(colorRgb);
        this.syncControllerPos = controllerPos.immutable();
        if (this.colorRgb != clampedColor) {
            this.colorRgb = clampedColor;
            syncState();
        }
    }

    public void setEffectMode(int effectMode, BlockPos controllerPos) {
        int clampedMode = clampEffectMode(effectMode);
        this.syncControllerPos = controllerPos.immutable();
        if (this.effectMode != clampedMode) {
            this.effectMode = clampedMode;
            syncState();
        }
    }

    public void setDiscoWideSpread(boolean discoWideSpread, BlockPos controllerPos) {
        this.syncControllerPos = controllerPos.immutable();
        if (this.discoWideSpread != discoWideSpread) {
            this.discoWideSpread = discoWideSpread;
            syncState();
        }
    }

    /**
     * Applies a whole control state at once: every target is computed and compared first, so one
     * syncState call covers all the changes. The effective target is speakerActive when the state
     * asks for sync, otherwise the state's own active flag.
     */
    public void applyNetworkControlState(StageBoxSpeakerWireNetwork.StageLightControlState state,
                                         BlockPos controllerPos, boolean speakerActive) {
        BlockPos targetControllerPos = controllerPos.immutable();
        boolean targetManualActive = state.active();
        boolean targetActive = state.syncWithSpeaker() ? speakerActive : targetManualActive;
        int targetSpeed = clampSpeed(state.speedPercent());
        int targetBrightness = clampBrightness(state.brightnessPercent());
        int targetBeamSize = clampBeamSize(state.beamSizePercent());
        int targetBeamRange = clampBeamRange(state.beamRangeBlocks());
        int targetColor = clampColor(state.colorRgb());
        int targetEffect = clampEffectMode(state.effectMode());

        boolean changed = active != targetActive
                || manualActive != targetManualActive
                || syncWithSpeaker != state.syncWithSpeaker()
                || speedPercent != targetSpeed
                || brightnessPercent != targetBrightness
                || beamSizePercent != targetBeamSize
                || beamRangeBlocks != targetBeamRange
                || colorRgb != targetColor
                || effectMode != targetEffect
                || discoWideSpread != state.discoWideSpread()
                || !targetControllerPos.equals(syncControllerPos);

        this.manualActive = targetManualActive;
        this.syncWithSpeaker = state.syncWithSpeaker();
        this.speedPercent = targetSpeed;
        this.brightnessPercent = targetBrightness;
        this.beamSizePercent = targetBeamSize;
        this.beamRangeBlocks = targetBeamRange;
        this.colorRgb = targetColor;
        this.effectMode = targetEffect;
        this.discoWideSpread = state.discoWideSpread();
        this.syncControllerPos = targetControllerPos;

        // The returned change flag is not needed here because the comparison above already covers
        // active; the call still updates the field and the block state.
        updateEffectiveActive(targetActive);

        if (changed) {
            syncState();
        }
    }

    /**
     * Adopts the given controller, and for synced lights also follows speakerActive; a light that
     * is not synced only sends an update when its controller changed.
     */
    public void refreshSpeakerConnection(BlockPos controllerPos, boolean speakerActive) {
        BlockPos targetControllerPos = controllerPos.immutable();
        boolean controllerChanged = !targetControllerPos.equals(syncControllerPos);
        syncControllerPos = targetControllerPos;

        if (syncWithSpeaker) {
            boolean activeChanged = updateEffectiveActive(speakerActive);
            if (controllerChanged || activeChanged) {
                syncState();
            }
        } else if (controllerChanged) {
            syncState();
        }
    }

    /**
     * Lights not in sync mode are left untouched, including their controller position.
     */
    public void applySpeakerSync(BlockPos controllerPos, boolean speakerActive) {
        if (!syncWithSpeaker) {
            return;
        }

        refreshSpeakerConnection(controllerPos, speakerActive);
    }

    /**
     * Only synced lights are switched off; manual lights keep their state, and the stale
     * controller position is kept as well.
     */
    public void turnOffAfterLinkLost() {
        if (syncWithSpeaker) {
            setActiveInternal(false);
        }
    }

    /**
     * Copies the set while holding its lock so callers can iterate freely while lights load or
     * unload; a null level matches lights whose level is also null.
     */
    public static List<StageLightBlockEntity> getLoadedLights(@Nullable Level level) {
        List<StageLightBlockEntity> lights = new ArrayList<>();
        synchronized (LOADED_LIGHTS) {
            for (StageLightBlockEntity light : LOADED_LIGHTS) {
                if (light == null || light.isRemoved() || light.getLevel() != level) {
                    continue;
                }
                lights.add(light);
            }
        }
        return lights;
    }

    /**
     * Server only. Lights that are synced and have a controller are collected, each speaker
     * network is walked once to apply its playback state, and whatever remains unmatched is
     * treated as disconnected.
     */
    public static void handleNetworkChanged(Level level) {
        if (level.isClientSide()) {
            return;
        }

        // Keyed by position so lights reached through a network can be found and then removed;
        // what is left at the end is turned off.
        Map<BlockPos, StageLightBlockEntity> pendingLights = new HashMap<>();
        for (StageLightBlockEntity light : getLoadedLights(level)) {
            BlockPos controllerPos = light.getSyncControllerPos();
            if (!light.isSyncWithSpeaker() || controllerPos == null) {
                continue;
            }
            pendingLights.put(light.getBlockPos().immutable(), light);
        }

        if (pendingLights.isEmpty()) {
            return;
        }

        // Every speaker of a walked network is added here, so a later speaker from the same
        // network is skipped and each network is processed once.
        Set<BlockPos> processedSpeakers = new HashSet<>();
        for (StageBoxSpeakerBlockEntity speaker : StageBoxSpeakerBlockEntity.getLoadedSpeakers(level)) {
            if (!processedSpeakers.add(speaker.getBlockPos().immutable())) {
                continue;
            }

            StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot network =
                    StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker);
            StageBoxSpeakerBlockEntity canonicalController = null;
            boolean playbackPlaying = false;
            for (StageBoxSpeakerBlockEntity connectedSpeaker : network.speakers()) {
                BlockPos speakerPos = connectedSpeaker.getBlockPos().immutable();
                processedSpeakers.add(speakerPos);
                // Picks the speaker with the lowest Y, then X, then Z, so all lights on a network
                // get the same controller whatever the iteration order; (5,10,0) beats (0,12,0)
                // because 10 < 12.
                if (canonicalController == null || isControllerBefore(speakerPos, canonicalController.getBlockPos())) {
                    canonicalController = connectedSpeaker;
                }
                // The network counts as playing if any speaker reports a playing state and also
                // has a non-empty song path.
                playbackPlaying |= connectedSpeaker.getPlaybackState().isPlaying()
                        && !connectedSpeaker.getPlayingSongPath().isEmpty();
            }
            // An empty speaker list leaves no controller to report, so the network is skipped.
            if (canonicalController == null) {
                continue;
            }

            for (StageLightBlockEntity connectedLight : network.stageLights()) {
                BlockPos lightPos = connectedLight.getBlockPos().immutable();
                StageLightBlockEntity pendingLight = pendingLights.get(lightPos);
                if (pendingLight == null) {
                    continue;
                }

                // Removing the light after applying keeps it out of the disconnected pass; a light
                // reachable from two networks takes the first one processed.
                pendingLight.applySpeakerSync(canonicalController.getBlockPos(), playbackPlaying);
                pendingLights.remove(lightPos);
            }
        }

        // These lights are synced and have a controller, but no loaded speaker network contains
        // them.
        for (StageLightBlockEntity disconnectedLight : pendingLights.values()) {
            disconnectedLight.turnOffAfterLinkLost();
        }
    }

    /**
     * Strict ordering by Y, X, then Z; identical positions return false, so a tie keeps the
     * current controller.
     */
    private static boolean isControllerBefore(BlockPos candidate, BlockPos current) {
        if (candidate.getY() != current.getY()) return candidate.getY() < current.getY();
        if (candidate.getX() != current.getX()) return candidate.getX() < current.getX();
        return candidate.getZ() < current.getZ();
    }

    private void setActiveInternal(boolean active) {
        if (updateEffectiveActive(active)) {
            syncState();
        }
    }

    /**
     * Returns whether the field changed; the block state is checked separately, so it is corrected
     * even when the field already matched.
     */
    private boolean updateEffectiveActive(boolean active) {
        boolean changed = this.active != active;
        this.active = active;
        updateActiveBlockState(active);
        return changed;
    }

    /**
     * Client-side calls do nothing; flag 3 both notifies neighbors and sends the change to
     * clients.
     */
    private void updateActiveBlockState(boolean active) {
        if (level == null || level.isClientSide()) {
            return;
        }

        BlockState state = getBlockState();
        if (state.hasProperty(StageLightBlock.ACTIVE) && state.getValue(StageLightBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(StageLightBlock.ACTIVE, active), 3);
        }
    }

    /**
     * Sending the same state as old and new makes clients receive getUpdatePacket, which carries
     * the full tag from getUpdateTag.
     */
    private void syncState() {
        setChanged();
        StageBoxSpeakerWireNetwork.markStageLightStateChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Any block that is not a StageLightBlock is treated as a laser.
     */
    private static StageLightType getLightTypeFromState(BlockState state) {
        if (state.getBlock() instanceof StageLightBlock stageLightBlock) {
            return stageLightBlock.getLightType();
        }
        return StageLightType.LASER;
    }

    private static int getDefaultColor(StageLightType type) {
        return type == StageLightType.DISCO_BALL ? DEFAULT_DISCO_COLOR : DEFAULT_LASER_COLOR;
    }

    private static int clampSpeed(int speedPercent) {
        return Mth.clamp(speedPercent, MIN_SPEED, MAX_SPEED);
    }

    private static int clampBrightness(int brightnessPercent) {
        return Mth.clamp(brightnessPercent, 0, 100);
    }

    private static int clampBeamSize(int beamSizePercent) {
        return Mth.clamp(beamSizePercent, 0, 100);
    }

    private static int clampBeamRange(int beamRangeBlocks) {
        return Mth.clamp(beamRangeBlocks, MIN_BEAM_RANGE_BLOCKS, MAX_BEAM_RANGE_BLOCKS);
    }

    /**
     * RAINBOW_COLOR and CYCLE_COLOR survive as they are; everything else is reduced to 0xRRGGBB.
     */
    private static int clampColor(int colorRgb) {
        if (colorRgb == RAINBOW_COLOR || colorRgb == CYCLE_COLOR) {
            return colorRgb;
        }
        return colorRgb & 0xFFFFFF;
    }

    /**
     * Out-of-range modes are pinned to the ends, so 5 becomes 2 and -1 becomes 0.
     */
    private static int clampEffectMode(int effectMode) {
        return Mth.clamp(effectMode, 0, EFFECT_MODE_COUNT - 1);
    }
}
