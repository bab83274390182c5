/*
 * Keeps a floodlight's settings (on/off, speaker sync, colour, yaw and pitch) and the position of
 * the speaker controller it follows. Every loaded instance joins a weak static registry. On the
 * server it also registers as a light source with StageFloodlightLighting on load and unregisters
 * on removal. All setting changes funnel into changed(), which marks the entity dirty, copies the
 * active flag into the block's ACTIVE property and sends a block update. It queues a lighting
 * rebuild only when activity or aim moved. handleNetworkChanged re-syncs speaker-linked
 * floodlights whose controller shares a wire network with them and switches the rest off.
 */
package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.StageFloodlightBlock;
import com.example.stagebox.floodlight.StageFloodlightLighting;
import com.example.stagebox.floodlight.StageFloodlightSettings;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.mojang.serialization.Codec;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public final class StageFloodlightBlockEntity extends BlockEntity {
    /**
     * Random per instance and never saved, so it changes each time the entity is created or
     * loaded.
     */
    private final UUID editorToken = UUID.randomUUID();
    private static final Set<StageFloodlightBlockEntity> LOADED =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    private StageFloodlightSettings settings = StageFloodlightSettings.defaults();
    @Nullable private BlockPos controllerPos;

    public StageFloodlightBlockEntity(BlockPos pos, BlockState state) {
        super(StageBox.STAGE_FLOODLIGHT_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Unlike the fountain registry, client-side instances are added too; handleNetworkChanged
        // filters by level.
        LOADED.add(this);
        if (level instanceof ServerLevel serverLevel) {
            StageFloodlightLighting.onSourceLoad(serverLevel, this);
            StageBoxSpeakerWireNetwork.markNetworkLoaded(level, worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        LOADED.remove(this);
        if (level instanceof ServerLevel serverLevel)
            StageFloodlightLighting.onSourceUnload(serverLevel, worldPosition);
        super.setRemoved();
    }

    public StageFloodlightSettings getSettings() {
        return settings;
    }

    public UUID getEditorToken() {
        return editorToken;
    }

    public void setAim(float yawDegrees, float pitchDegrees) {
        StageFloodlightSettings next = new StageFloodlightSettings(
                settings.active(),
                settings.syncWithSpeaker(),
                settings.colorRgb(),
                yawDegrees,
                pitchDegrees
        );
        // Only aim is replaced, so an equal record means nothing to do and no update is sent.
        if (settings.equals(next)) return;

        boolean rebuild = settings.yawDegrees() != next.yawDegrees()
                || settings.pitchDegrees() != next.pitchDegrees();
        settings = next;
        changed(rebuild);
    }

    @Nullable
    public BlockPos getSyncControllerPos() {
        return controllerPos;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putBoolean("Active", settings.active());
        output.putBoolean("SyncWithSpeaker", settings.syncWithSpeaker());
        output.putInt("ColorRgb", settings.colorRgb());
        output.putFloat("YawDegrees", settings.yawDegrees());
        output.putFloat("PitchDegrees", settings.pitchDegrees());
        // The controller key is written only when a link exists.
        if (controllerPos != null) output.putLong("SyncControllerPos", controllerPos.asLong());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        StageFloodlightSettings defaults = StageFloodlightSettings.defaults();
        // Active, SyncWithSpeaker and yaw fall back to false or 0 when absent, while colour and
        // pitch fall back to the defaults.
        settings = new StageFloodlightSettings(
                input.getBooleanOr("Active", false),
                input.getBooleanOr("SyncWithSpeaker", false),
                input.read("ColorRgb", Codec.INT).isPresent()
                        ? input.getIntOr("ColorRgb", 0) : defaults.colorRgb(),
                input.getFloatOr("YawDegrees", 0.0f),
                input.read("PitchDegrees", Codec.FLOAT).isPresent()
                        ? input.getFloatOr("PitchDegrees", 0.0f)
                        : defaults.pitchDegrees()
        );
        // A missing key leaves the floodlight unlinked instead of linked to the position decoded
        // from 0L.
        controllerPos = input.read("SyncControllerPos", Codec.LONG).isPresent()
                ? BlockPos.of(input.getLongOr("SyncControllerPos", 0L))
                : null;
    }

    /**
     * The client's initial data carries the same keys as the save, so loadAdditional reads it
     * unchanged.
     */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void applySettings(StageFloodlightSettings requested, BlockPos controller, boolean active) {
        StageFloodlightSettings next = requested.syncWithSpeaker()
                ? requested.withActive(active) : requested;
        // Returns early only when both settings and controller match; an unlinked floodlight never
        // matches.
        if (settings.equals(next) && controller.equals(controllerPos)) return;

        // Colour-only or sync-flag-only changes update clients but skip the lighting rebuild.
        boolean rebuild = settings.active() != next.active()
                || settings.yawDegrees() != next.yawDegrees()
                || settings.pitchDegrees() != next.pitchDegrees();
        settings = next;
        controllerPos = controller.immutable();
        changed(rebuild);
    }

    public void refreshSpeakerConnection(BlockPos controller, boolean active) {
        // Re-applying the current settings records the controller and, for synced lights, adopts
        // its active state.
        applySettings(settings, controller, active);
    }

    public void applySpeakerSync(BlockPos controller, boolean active) {
        // Acts only for synced lights linked to this controller whose state differs.
        if (settings.syncWithSpeaker() && controller.equals(controllerPos)
                && settings.active() != active)
            applySettings(settings, controller, active);
    }

    private void changed(boolean rebuild) {
        setChanged();
        // The entity is marked dirty on both sides; block and lighting work happens only on the
        // server.
        if (level == null || level.isClientSide()) return;

        BlockState state = getBlockState();
        if (state.getValue(StageFloodlightBlock.ACTIVE) != settings.active()) {
            level.setBlock(worldPosition, state.setValue(StageFloodlightBlock.ACTIVE, settings.active()),
                    Block.UPDATE_ALL);
            // The state is read again after setBlock so the update below carries the new ACTIVE
            // value.
            state = getBlockState();
        }
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        if (rebuild) StageFloodlightLighting.queue(level, worldPosition);
    }

    // Re-syncs speaker-linked floodlights with their controller; those whose controller is no longer reachable turn off.
    public static void handleNetworkChanged(Level level) {
        Map<BlockPos, StageFloodlightBlockEntity> affected = new HashMap<>();
        List<StageFloodlightBlockEntity> loaded;
        synchronized (LOADED) {
            // Copying under the lock lets the loop run without holding the set while sync calls
            // are made.
            loaded = List.copyOf(LOADED);
        }
        for (StageFloodlightBlockEntity light : loaded) {
            if (!light.isRemoved() && light.level == level
                    && light.settings.syncWithSpeaker() && light.controllerPos != null)
                affected.put(light.worldPosition, light);
        }
        if (affected.isEmpty()) return;

        Set<BlockPos> visited = new HashSet<>();
        for (StageBoxSpeakerBlockEntity speaker : StageBoxSpeakerBlockEntity.getLoadedSpeakers(level)) {
            // Each wire network is traced once: all its speakers are marked visited below.
            if (!visited.add(speaker.getBlockPos())) continue;
            var network = StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker);
            Map<BlockPos, StageBoxSpeakerBlockEntity> controllers = new HashMap<>();
            for (StageBoxSpeakerBlockEntity item : network.speakers()) {
                visited.add(item.getBlockPos());
                controllers.put(item.getBlockPos(), item);
            }
            for (StageFloodlightBlockEntity light : network.floodlights()) {
                // Lights whose controller is not in this network get null here and stay in
                // affected.
                StageBoxSpeakerBlockEntity controller = controllers.get(light.controllerPos);
                if (affected.containsKey(light.worldPosition) && controller != null) {
                    light.applySpeakerSync(controller.getBlockPos(), controller.isActive());
                    affected.remove(light.worldPosition);
                }
            }
        }

        // Lights left here had no reachable controller; active ones are switched off with a
        // lighting rebuild, inactive ones are left untouched.
        for (StageFloodlightBlockEntity light : affected.values()) {
            if (light.settings.active()) {
                light.settings = light.settings.withActive(false);
                light.changed(true);
            }
        }
    }
}
