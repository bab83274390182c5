/*
 * Keeps the state of one spark fountain block: a settings record, the position of the speaker
 * controller it follows (or null), and a client-side counter of fractional spark emissions.
 * Server-side instances join a weak static registry on load and leave it on removal, and
 * handleNetworkChanged walks loaded speakers' wire networks to re-sync linked fountains or switch
 * them off. Settings change through applySettings, refreshSpeakerConnection, applySpeakerSync or
 * turnOffAfterLinkLost. These copy the active flag into the block's ACTIVE property and, when
 * something changed, mark the entity dirty and push an update that clients reload from the saved
 * tag. Client ticking is handed to a replaceable ClientTicker.
 */
package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.SparkFountainBlock;
import com.example.stagebox.spark.SparkFountainSettings;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public final class SparkFountainBlockEntity extends BlockEntity {

    /**
     * Static and shared by every fountain; this default does nothing until setClientTicker
     * installs a real ticker.
     */
    private static ClientTicker clientTicker = (level, pos, state, fountain) -> {
    };
    /**
     * Weak keys let entities the set still holds be collected; the synchronized wrapper does not
     * guard iteration, so readers must lock the set as getLoadedFountains does.
     */
    private static final Set<SparkFountainBlockEntity> LOADED_FOUNTAINS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private SparkFountainSettings settings = SparkFountainSettings.defaults();
    @Nullable
    private BlockPos syncControllerPos;
    /**
     * Client-only carry-over used by accumulateClientEmission; cleared on removal and by
     * resetClientEmission.
     */
    private double clientEmissionAccumulator;

    public SparkFountainBlockEntity(BlockPos pos, BlockState blockState) {
        super(StageBox.SPARK_FOUNTAIN_BLOCK_ENTITY.get(), pos, blockState);
        // A state without the ACTIVE property starts the fountain inactive rather than failing.
        boolean active = blockState.hasProperty(SparkFountainBlock.ACTIVE)
                && blockState.getValue(SparkFountainBlock.ACTIVE);
        this.settings = SparkFountainSettings.defaults().withActive(active);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only server-side instances are registered, so client copies never show up in
        // getLoadedFountains.
        if (this.level != null && !this.level.isClientSide()) {
            LOADED_FOUNTAINS.add(this);
            StageBoxSpeakerWireNetwork.markNetworkLoaded(this.level, this.worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        LOADED_FOUNTAINS.remove(this);
        // Clearing the backlog stops a reused entity from emitting leftover sparks.
        this.clientEmissionAccumulator = 0.0;
        super.setRemoved();
    }

    public static void clientTick(
            Level level,
            BlockPos pos,
            BlockState state,
            SparkFountainBlockEntity fountain
    ) {
        // The guard keeps the ticker from running if this is wired up on the server.
        if (level.isClientSide()) {
            clientTicker.tick(level, pos, state, fountain);
        }
    }

    public static void setClientTicker(ClientTicker ticker) {
        // A null ticker is rejected here, so clientTick never has to check for null.
        clientTicker = Objects.requireNonNull(ticker);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putBoolean("Active", this.settings.active());
        output.putBoolean("SyncWithSpeaker", this.settings.syncWithSpeaker());
        output.putInt("SparkMode", this.settings.mode());
        output.putInt("Height", this.settings.heightBlocks());
        output.putInt("WidthPercent", this.settings.widthPercent());
        output.putInt("IntensityPercent", this.settings.intensityPercent());
        output.putInt("DensityPercent", this.settings.densityPercent());
        output.putInt("DurationTicks", this.settings.durationTicks());
        output.putInt("FrequencyPercent", this.settings.frequencyPercent());
        output.putInt("SparklePercent", this.settings.sparklePercent());
        output.putInt("Color", this.settings.color());
        // The key is omitted when there is no controller, which loadAdditional reads back as null.
        if (this.syncControllerPos != null) {
            output.putLong("SyncControllerPos", this.syncControllerPos.asLong());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        SparkFountainSettings defaults = SparkFountainSettings.defaults();
        // A missing or wrongly typed key falls back to the default for each numeric field, but
        // Active and SyncWithSpeaker fall back to false rather than to the defaults.
        this.settings = new SparkFountainSettings(
                input.read("Active", Codec.BOOL).isPresent() && input.getBooleanOr("Active", false),
                input.read("SyncWithSpeaker", Codec.BOOL).isPresent() && input.getBooleanOr("SyncWithSpeaker", false),
                input.read("SparkMode", Codec.INT).isPresent() ? input.getIntOr("SparkMode", 0) : defaults.mode(),
                input.read("Height", Codec.INT).isPresent() ? input.getIntOr("Height", 0) : defaults.heightBlocks(),
                input.read("WidthPercent", Codec.INT).isPresent() ? input.getIntOr("WidthPercent", 0) : defaults.widthPercent(),
                input.read("IntensityPercent", Codec.INT).isPresent() ? input.getIntOr("IntensityPercent", 0) : defaults.intensityPercent(),
                input.read("DensityPercent", Codec.INT).isPresent() ? input.getIntOr("DensityPercent", 0) : defaults.densityPercent(),
                input.read("DurationTicks", Codec.INT).isPresent() ? input.getIntOr("DurationTicks", 0) : defaults.durationTicks(),
                input.read("FrequencyPercent", Codec.INT).isPresent() ? input.getIntOr("FrequencyPercent", 0) : defaults.frequencyPercent(),
                input.read("SparklePercent", Codec.INT).isPresent() ? input.getIntOr("SparklePercent", 0) : defaults.sparklePercent(),
                input.read("Color", Codec.INT).isPresent() ? input.getIntOr("Color", 0) : defaults.color()
        );
        // Checking presence first keeps a missing key as null instead of turning it into the
        // position decoded from 0L.
        this.syncControllerPos = input.read("SyncControllerPos", Codec.LONG).isPresent()
                ? BlockPos.of(input.getLongOr("SyncControllerPos", 0L))
                : null;
    }

    /**
     * The client's initial data carries the same keys as the save, so loadAdditional can read it
     * unchanged.
     */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return this.saveWithoutMetadata(registries);
    }

    public void handleUpdateTag(ValueInput input, HolderLookup.Provider registries) {
        // Both the initial tag and data packets end up here and reload all fields through
        // loadAdditional.
        this.loadWithComponents(input);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is filled from getUpdateTag and handled on the client by onDataPacket.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void onDataPacket(
            Connection net,
            ValueInput input,
            HolderLookup.Provider registries
    ) {
        this.handleUpdateTag(input, registries);
    }

    public SparkFountainSettings getSettings() {
        return this.settings;
    }

    @Nullable
    public BlockPos getSyncControllerPos() {
        return this.syncControllerPos;
    }

    /**
     * Example with 0.4 per tick and a maximum of 3: the first two ticks return 0 (0.4, 0.8), the
     * third returns 1 and leaves 0.2. At 10 per tick the total is capped at 3.999, so each tick
     * returns 3 and keeps 0.999. A rate or maximum of zero or less returns 0 and leaves the
     * backlog untouched.
     */
    public int accumulateClientEmission(double emissionsPerTick, int maxEmissionsPerTick) {
        if (emissionsPerTick <= 0.0 || maxEmissionsPerTick <= 0) {
            return 0;
        }

        // Fractional emissions carry over between ticks; the backlog is capped just below one extra tick's worth.
        this.clientEmissionAccumulator = Math.min(
                this.clientEmissionAccumulator + emissionsPerTick,
                maxEmissionsPerTick + 0.999
        );
        // The cast drops the fraction, which stays in the accumulator for later ticks.
        int emissions = Math.min(maxEmissionsPerTick, (int) this.clientEmissionAccumulator);
        this.clientEmissionAccumulator -= emissions;
        return emissions;
    }

    public void resetClientEmission() {
        this.clientEmissionAccumulator = 0.0;
    }

    public void applySettings(
            SparkFountainSettings requested,
            BlockPos controllerPos,
            boolean controllerActive
    ) {
        // A speaker-synced request cannot choose its own on/off state; it takes the controller's.
        SparkFountainSettings next = requested.syncWithSpeaker()
                ? requested.withActive(controllerActive)
                : requested;
        BlockPos immutableController = controllerPos.immutable();
        // A null current controller always counts as a change, because a non-null position never
        // equals null.
        boolean changed = !this.settings.equals(next)
                || !immutableController.equals(this.syncControllerPos);
        this.settings = next;
        this.syncControllerPos = immutableController;
        // Runs even when nothing changed, so the block's ACTIVE property is brought back in line
        // with the settings.
        updateActiveBlockState(next.active());
        if (changed) {
            syncState();
        }
    }

    /**
     * Records the controller, and for synced fountains pulls in its active state; the update is
     * sent only if the link or the state actually moved.
     */
    public void refreshSpeakerConnection(BlockPos controllerPos, boolean controllerActive) {
        BlockPos immutableController = controllerPos.immutable();
        boolean changed = !immutableController.equals(this.syncControllerPos);
        this.syncControllerPos = immutableController;

        if (this.settings.syncWithSpeaker() && this.settings.active() != controllerActive) {
            this.settings = this.settings.withActive(controllerActive);
            updateActiveBlockState(controllerActive);
            changed = true;
        }

        if (changed) {
            syncState();
        }
    }

    /**
     * Ignored unless the fountain is synced and linked to this exact controller, and skipped when
     * the state already matches, so no redundant update is sent.
     */
    public void applySpeakerSync(BlockPos controllerPos, boolean controllerActive) {
        if (!this.settings.syncWithSpeaker()
                || this.syncControllerPos == null
                || !this.syncControllerPos.equals(controllerPos)) {
            return;
        }

        if (this.settings.active() == controllerActive) {
            return;
        }

        this.settings = this.settings.withActive(controllerActive);
        updateActiveBlockState(controllerActive);
        syncState();
    }

    /**
     * Only fountains that are synced and currently on are switched off; the stored controller
     * position is kept.
     */
    public void turnOffAfterLinkLost() {
        if (!this.settings.syncWithSpeaker() || !this.settings.active()) {
            return;
        }

        this.settings = this.settings.withActive(false);
        updateActiveBlockState(false);
        syncState();
    }

    /**
     * Server only; the block is rewritten only when the property differs, which avoids needless
     * block updates.
     */
    private void updateActiveBlockState(boolean active) {
        if (this.level == null || this.level.isClientSide()) {
            return;
        }

        BlockState state = getBlockState();

        if (state.hasProperty(SparkFountainBlock.ACTIVE)
                && state.getValue(SparkFountainBlock.ACTIVE) != active) {
            this.level.setBlock(
                    this.worldPosition,
                    state.setValue(SparkFountainBlock.ACTIVE, active),
                    3
            );
        }
    }

    /**
     * setChanged marks the chunk for saving; sendBlockUpdated with identical old and new states
     * asks the server to resend this block entity's data to clients.
     */
    private void syncState() {
        setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(
                    this.worldPosition,
                    getBlockState(),
                    getBlockState(),
                    Block.UPDATE_ALL
            );
        }
    }

    /**
     * Returns a snapshot copied while holding the set's lock, leaving out removed entities and
     * those in other levels, so callers can iterate without locking.
     */
    public static List<SparkFountainBlockEntity> getLoadedFountains(@Nullable Level requestedLevel) {
        List<SparkFountainBlockEntity> fountains = new ArrayList<>();
        synchronized (LOADED_FOUNTAINS) {
            for (SparkFountainBlockEntity fountain : LOADED_FOUNTAINS) {
                if (fountain != null && !fountain.isRemoved() && fountain.getLevel() == requestedLevel) {
                    fountains.add(fountain);
                }
            }
        }
        return fountains;
    }

    // Re-syncs speaker-linked fountains with their controller; those whose controller is no longer reachable turn off.
    public static void handleNetworkChanged(@Nullable Level level) {
        // Only the server holds registered fountains, so client calls stop here.
        if (level == null || level.isClientSide()) {
            return;
        }

        // Keyed by position so fountains reported by a network snapshot can be matched to
        // registered instances.
        Map<BlockPos, SparkFountainBlockEntity> pendingFountains = new HashMap<>();
        for (SparkFountainBlockEntity fountain : getLoadedFountains(level)) {
            if (fountain.settings.syncWithSpeaker() && fountain.syncControllerPos != null) {
                pendingFountains.put(fountain.getBlockPos().immutable(), fountain);
            }
        }

        if (pendingFountains.isEmpty()) {
            return;
        }

        // Every speaker in an explored network is marked visited, so each network is traced once
        // however many speakers it contains.
        Set<BlockPos> visitedSpeakers = new HashSet<>();
        for (StageBoxSpeakerBlockEntity speaker : StageBoxSpeakerBlockEntity.getLoadedSpeakers(level)) {
            if (!visitedSpeakers.add(speaker.getBlockPos().immutable())) {
                continue;
            }

            StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot networkSnapshot =
                    StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker);
            Map<BlockPos, StageBoxSpeakerBlockEntity> controllers = new HashMap<>();
            for (StageBoxSpeakerBlockEntity controller : networkSnapshot.speakers()) {
                visitedSpeakers.add(controller.getBlockPos().immutable());
                controllers.put(controller.getBlockPos().immutable(), controller);
            }

            for (SparkFountainBlockEntity fountain : networkSnapshot.sparkFountains()) {
                // Fountains in the network that are not synced, or have no controller, are not
                // pending and are skipped.
                SparkFountainBlockEntity pendingFountain = pendingFountains.get(fountain.getBlockPos());
                if (pendingFountain == null) {
                    continue;
                }

                // The linked controller must be part of this same network; if it is not, the
                // fountain stays pending.
                StageBoxSpeakerBlockEntity controller = controllers.get(pendingFountain.syncControllerPos);
                if (controller != null) {
                    pendingFountain.applySpeakerSync(
                            controller.getBlockPos(),
                            controller.isActive()
                    );
                    pendingFountains.remove(fountain.getBlockPos());
                }
            }
        }

        // What remains had no explored network containing both the fountain and its controller, so
        // the link counts as lost.
        for (SparkFountainBlockEntity fountain : pendingFountains.values()) {
            fountain.turnOffAfterLinkLost();
        }
    }

    /**
     * Supplied through setClientTicker and called by clientTick only on the client.
     */
    @FunctionalInterface
    public interface ClientTicker {
        void tick(
                Level level,
                BlockPos pos,
                BlockState state,
                SparkFountainBlockEntity fountain
        );
    }
}
