/*
 * Holds a smoke machine's settings and the position of the speaker that controls it, saves them to
 * block data and sends them to clients through update packets. Server-side instances register in a
 * shared weak set, which handleNetworkChanged scans when wiring changes. For each speaker's wire
 * network, it copies the controller's active state onto machines synced to that controller and
 * switches off synced machines that no longer reach theirs. Every settings change ends by updating
 * the ACTIVE block property and sending a block update. On the client, a swappable ticker drives
 * emission, using a fractional accumulator and a stall watch kept on each instance.
 */
package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.SmokeMachineBlock;
import com.example.stagebox.smoke.SmokeMachineSettings;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class SmokeMachineBlockEntity extends BlockEntity {
    /**
     * Static and shared by every machine; it does nothing until setClientTicker installs a real
     * ticker.
     */
    private static ClientTicker clientTicker = (level, pos, state, machine) -> {
    };

    /**
     * Weak keys let unloaded entities be garbage collected even if setRemoved was skipped; the
     * synchronized wrapper does not guard iteration, so readers must lock the set as
     * collectLoadedMachines does.
     */
    private static final Set<SmokeMachineBlockEntity> LOADED_MACHINES = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private SmokeMachineSettings settings = SmokeMachineSettings.defaults();
    @Nullable
    private BlockPos syncControllerPos;
    /**
     * Fractional emission carried between client ticks; see accumulateClientEmission.
     */
    private double clientEmissionAccumulator;
    /**
     * Long.MIN_VALUE marks an unset tick, here and in the field below.
     */
    private long clientEmissionWatchStartTick = Long.MIN_VALUE;
    private long clientLastSuccessfulEmissionTick = Long.MIN_VALUE;

    public SmokeMachineBlockEntity(BlockPos pos, BlockState state) {
        super(StageBox.SMOKE_MACHINE_BLOCK_ENTITY.get(), pos, state);
        // Seeds the active flag from the placed block state so both start in agreement; states
        // without ACTIVE count as inactive.
        boolean active = state.hasProperty(SmokeMachineBlock.ACTIVE) && state.getValue(SmokeMachineBlock.ACTIVE);
        this.settings = SmokeMachineSettings.defaults().withActive(active);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only server instances are registered, so the loaded set and network scans never see
        // client copies.
        if (this.level != null && !this.level.isClientSide()) {
            LOADED_MACHINES.add(this);
            StageBoxSpeakerWireNetwork.markNetworkLoaded(this.level, this.worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        LOADED_MACHINES.remove(this);
        // Drops any client emission backlog and stall watch along with the registration.
        resetClientEmissionState();
        super.setRemoved();
    }

    /**
     * Can be wired as a ticker on either side but only acts on the client.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, SmokeMachineBlockEntity machine) {
        if (level.isClientSide()) {
            clientTicker.tick(level, pos, state, machine);
        }
    }

    public static void setClientTicker(ClientTicker ticker) {
        clientTicker = Objects.requireNonNull(ticker);
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        tag.putBoolean("Active", this.settings.active());
        tag.putBoolean("SyncWithSpeaker", this.settings.syncWithSpeaker());
        tag.putInt("SmokeMode", this.settings.mode());
        tag.putInt("DensityPercent", this.settings.densityPercent());
        tag.putInt("OutputSpeedPercent", this.settings.outputSpeedPercent());
        tag.putInt("SpreadPercent", this.settings.spreadPercent());
        tag.putInt("RisePercent", this.settings.risePercent());
        tag.putInt("LifetimeTicks", this.settings.lifetimeTicks());
        tag.putInt("FrequencyPercent", this.settings.frequencyPercent());
        // Written only when set; loadAdditional reads an absent key back as null.
        if (this.syncControllerPos != null) {
            tag.putLong("SyncControllerPos", this.syncControllerPos.asLong());
        }
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        SmokeMachineSettings defaults = SmokeMachineSettings.defaults();
        // Missing numeric keys fall back to the defaults; missing flags are off.
        this.settings = new SmokeMachineSettings(
                tag.read("Active", Codec.BOOL).isPresent() && tag.getBooleanOr("Active", false),
                tag.read("SyncWithSpeaker", Codec.BOOL).isPresent() && tag.getBooleanOr("SyncWithSpeaker", false),
                tag.read("SmokeMode", Codec.INT).isPresent() ? tag.getIntOr("SmokeMode", 0) : defaults.mode(),
                tag.read("DensityPercent", Codec.INT).isPresent() ? tag.getIntOr("DensityPercent", 0) : defaults.densityPercent(),
                tag.read("OutputSpeedPercent", Codec.INT).isPresent() ? tag.getIntOr("OutputSpeedPercent", 0) : defaults.outputSpeedPercent(),
                tag.read("SpreadPercent", Codec.INT).isPresent() ? tag.getIntOr("SpreadPercent", 0) : defaults.spreadPercent(),
                tag.read("RisePercent", Codec.INT).isPresent() ? tag.getIntOr("RisePercent", 0) : defaults.risePercent(),
                tag.read("LifetimeTicks", Codec.INT).isPresent() ? tag.getIntOr("LifetimeTicks", 0) : defaults.lifetimeTicks(),
                tag.read("FrequencyPercent", Codec.INT).isPresent() ? tag.getIntOr("FrequencyPercent", 0) : defaults.frequencyPercent()
        );
        this.syncControllerPos = tag.read("SyncControllerPos", Codec.LONG).isPresent() ? BlockPos.of(tag.getLongOr("SyncControllerPos", 0L)) : null;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the same keys that loadAdditional reads, so handleUpdateTag can apply them through
        // the normal load path.
        return this.saveWithoutMetadata(registries);
    }

    public void handleUpdateTag(ValueInput tag, HolderLookup.Provider registries) {
        this.loadWithComponents(tag);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries this entity's update tag, and onDataPacket applies it on the client.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void onDataPacket(Connection net, ValueInput input, HolderLookup.Provider registries) {
        this.handleUpdateTag(input, registries);
    }

    public SmokeMachineSettings getSettings() {
        return this.settings;
    }

    @Nullable
    public BlockPos getSyncControllerPos() {
        return this.syncControllerPos;
    }

    /**
     * Returns 0 without touching the accumulator for a non-positive amount or limit. Example:
     * limit 3, carry 0.4, amount 1.8 gives 2.2, returns 2 and keeps 0.2. With carry 0 and amount
     * 10, the cap gives 3.999, returns 3 and leaves 0.999.
     */
    public int accumulateClientEmission(double amount, int perTickLimit) {
        if (amount <= 0.0D || perTickLimit <= 0) {
            return 0;
        }

        // Cap the carried-over fraction so a backlog never exceeds one tick's worth.
        this.clientEmissionAccumulator = Math.min(this.clientEmissionAccumulator + amount, perTickLimit + 0.999D);

        int count = Math.min(perTickLimit, (int) this.clientEmissionAccumulator);
        this.clientEmissionAccumulator -= count;
        return count;
    }

    public double getClientEmissionAccumulator() {
        return this.clientEmissionAccumulator;
    }

    /**
     * Restarts the stall watch from this successful emission.
     */
    public void recordClientEmission(long gameTime) {
        this.clientLastSuccessfulEmissionTick = gameTime;
        this.clientEmissionWatchStartTick = gameTime;
    }

    /**
     * The first call after a reset only starts the watch and reports no stall. Later calls measure
     * from the last success, or from the watch start if none. Example: watch started at 100, no
     * emission, threshold 40, so it first reports true at 140.
     */
    public boolean hasClientEmissionStalled(long gameTime, long thresholdTicks) {
        if (this.clientEmissionWatchStartTick == Long.MIN_VALUE) {
            this.clientEmissionWatchStartTick = gameTime;
            return false;
        }

        long lastReference = this.clientLastSuccessfulEmissionTick == Long.MIN_VALUE
                ? this.clientEmissionWatchStartTick
                : this.clientLastSuccessfulEmissionTick;
        return gameTime - lastReference >= thresholdTicks;
    }

    public void resetClientEmissionWatch() {
        this.clientEmissionWatchStartTick = Long.MIN_VALUE;
        this.clientLastSuccessfulEmissionTick = Long.MIN_VALUE;
    }

    /**
     * Full client reset, used on removal: clears the carry as well as the watch.
     */
    public void resetClientEmissionState() {
        this.clientEmissionAccumulator = 0.0D;
        resetClientEmissionWatch();
    }

    public void applySettings(SmokeMachineSettings requested, BlockPos controllerPos, boolean speakerActive) {
        // A synced machine's requested on/off flag is replaced by the speaker's current state.
        SmokeMachineSettings applied = requested.syncWithSpeaker() ? requested.withActive(speakerActive) : requested;
        BlockPos normalizedController = controllerPos.immutable();
        // Change is judged on both settings and controller; the block state update below runs
        // anyway but returns early when ACTIVE already matches.
        boolean changed = !this.settings.equals(applied)
                || !normalizedController.equals(this.syncControllerPos);

        this.settings = applied;
        this.syncControllerPos = normalizedController;
        updateActiveBlockState(applied.active());
        // Marking dirty and sending a block update only on real changes avoids redundant packets.
        if (changed) {
            syncState();
        }
    }

    /**
     * Always records the controller; for synced machines it also aligns the active flag with the
     * speaker.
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
        // Ignores calls unless this machine is synced and its stored controller is exactly this
        // position.
        if (!this.settings.syncWithSpeaker() || this.syncControllerPos == null || !this.syncControllerPos.equals(controllerPos)) {
            return;
        }

        if (this.settings.active() == speakerActive) {
            return;
        }

        this.settings = this.settings.withActive(speakerActive);
        updateActiveBlockState(speakerActive);
        syncState();
    }

    /**
     * Only synced machines that are on are switched off; unsynced machines keep their own state.
     */
    public void turnOffAfterLinkLost() {
        if (!this.settings.syncWithSpeaker() || !this.settings.active()) {
            return;
        }

        this.settings = this.settings.withActive(false);
        updateActiveBlockState(false);
        syncState();
    }

    private void updateActiveBlockState(boolean active) {
        // Block state is only edited on the server; the client gets it through the normal block
        // update.
        if (this.level == null || this.level.isClientSide()) {
            return;
        }

        BlockState state = getBlockState();
        if (!state.hasProperty(SmokeMachineBlock.ACTIVE) || state.getValue(SmokeMachineBlock.ACTIVE) == active) {
            return;
        }

        // Flag 3 notifies neighbours and sends the change to clients.
        this.level.setBlock(this.worldPosition, state.setValue(SmokeMachineBlock.ACTIVE, active), 3);
    }

    private void syncState() {
        setChanged();
        if (this.level != null) {
            // Same old and new state: this only asks the level to resend the block entity data to
            // clients.
            this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Returns a copy, so callers can iterate without holding the set's lock.
     */
    public static List<SmokeMachineBlockEntity> getLoadedMachines(@Nullable Level level) {
        List<SmokeMachineBlockEntity> machines = new ArrayList<>();
        collectLoadedMachines(level, machines);
        return machines;
    }

    public static void collectLoadedMachines(@Nullable Level level, List<SmokeMachineBlockEntity> destination) {
        synchronized (LOADED_MACHINES) {
            for (SmokeMachineBlockEntity machine : LOADED_MACHINES) {
                // Matches by level identity; a null level selects machines whose level is also
                // null.
                if (machine != null && !machine.isRemoved() && machine.getLevel() == level) {
                    destination.add(machine);
                }
            }
        }
    }

    public static void handleNetworkChanged(Level level) {
        if (level == null || level.isClientSide()) {
            return;
        }

        // Synced machines that no longer reach their controller speaker are switched off at the end.
        Map<BlockPos, SmokeMachineBlockEntity> pending = new HashMap<>();
        for (SmokeMachineBlockEntity machine : getLoadedMachines(level)) {
            if (machine.settings.syncWithSpeaker() && machine.syncControllerPos != null) {
                pending.put(machine.getBlockPos().immutable(), machine);
            }
        }
        // Nothing to check when no loaded machine is synced to a controller.
        if (pending.isEmpty()) {
            return;
        }

        Set<BlockPos> processedSpeakers = new HashSet<>();
        for (StageBoxSpeakerBlockEntity speaker : StageBoxSpeakerBlockEntity.getLoadedSpeakers(level)) {
            // Speakers already reached through an earlier network are skipped, so each network is
            // walked only once.
            if (!processedSpeakers.add(speaker.getBlockPos().immutable())) {
                continue;
            }

            StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot network = StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker);
            Map<BlockPos, StageBoxSpeakerBlockEntity> networkSpeakers = new HashMap<>();
            for (StageBoxSpeakerBlockEntity connectedSpeaker : network.speakers()) {
                processedSpeakers.add(connectedSpeaker.getBlockPos().immutable());
                networkSpeakers.put(connectedSpeaker.getBlockPos().immutable(), connectedSpeaker);
            }

            for (SmokeMachineBlockEntity connected : network.smokeMachines()) {
                SmokeMachineBlockEntity pendingMachine = pending.get(connected.getBlockPos());
                if (pendingMachine == null) {
                    continue;
                }

                // The stored controller must be a speaker in this same network; otherwise the
                // machine stays pending.
                StageBoxSpeakerBlockEntity controller = networkSpeakers.get(pendingMachine.syncControllerPos);
                if (controller == null) {
                    continue;
                }

                pendingMachine.applySpeakerSync(controller.getBlockPos(), controller.isActive());
                // Removing it keeps the final pass from switching it off.
                pending.remove(connected.getBlockPos());
            }
        }

        // Whatever remains found no reachable controller in any loaded network.
        for (SmokeMachineBlockEntity disconnected : pending.values()) {
            disconnected.turnOffAfterLinkLost();
        }
    }

    /**
     * Client-side emission hook installed through setClientTicker and called by clientTick with
     * the machine and its block context.
     */
    @FunctionalInterface
    public interface ClientTicker {
        void tick(Level level, BlockPos pos, BlockState state, SmokeMachineBlockEntity machine);
    }
}
