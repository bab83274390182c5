/*
 * Holds a pixel light's settings and an optional speaker controller position, tracks loaded
 * instances per level, and sends group-wide changes through PixelLightNetworkManager. Both loading
 * and removal mark the chunk topology as changed so the manager can regroup components. Settings
 * are written to disk only once storeGroupState has stored them; until then loading yields
 * defaults. The static group methods run only on the server: each finds the component containing a
 * given block and applies settings to the whole component. handleNetworkChanged checks every
 * speaker-synced group against the speaker wire networks, syncs each group whose controller it
 * reaches, and switches off the rest.
 */
package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;
import com.example.stagebox.pixel.PixelLightNetworkManager;
import com.example.stagebox.pixel.PixelLightSettings;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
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

public class PixelLightBlockEntity extends BlockEntity {
    /**
     * Weak keys keep this set from holding unloaded entities in memory. Iterating the synchronized
     * wrapper needs an explicit lock, which getLoadedPixels takes.
     */
    private static final Set<PixelLightBlockEntity> LOADED_PIXELS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private PixelLightSettings settings = PixelLightSettings.defaults();
    /**
     * While false, saveAdditional writes nothing beyond the base data and loadAdditional resets to
     * defaults with no controller.
     */
    private boolean hasStoredSettings = false;
    /**
     * Position of the speaker that drives this group when sync is on; null when none is set.
     */
    @Nullable
    private BlockPos syncControllerPos;

    public PixelLightBlockEntity(BlockPos pos, BlockState blockState) {
        super(StageBox.PIXEL_LIGHT_BLOCK_ENTITY.get(), pos, blockState);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        LOADED_PIXELS.add(this);
        if (this.level != null) {
            // Topology is marked changed on load and again in setRemoved, before this entity
            // leaves the set.
            PixelLightNetworkManager.markChunkTopologyChanged(this.level, this.worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        if (this.level != null) {
            PixelLightNetworkManager.markChunkTopologyChanged(this.level, this.worldPosition);
        }
        LOADED_PIXELS.remove(this);
        super.setRemoved();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Without stored settings no keys are written, so a reload takes the defaults branch in
        // loadAdditional.
        if (!this.hasStoredSettings) {
            return;
        }

        output.putBoolean("HasPixelSettings", true);
        output.putBoolean("Active", this.settings.active());
        output.putBoolean("SyncWithSpeaker", this.settings.syncWithSpeaker());
        output.putInt("Mode", this.settings.mode());
        output.putInt("MainColorRgb", this.settings.mainColorRgb());
        output.putInt("SecondaryColorRgb", this.settings.secondaryColorRgb());
        output.putInt("SpeedPercent", this.settings.speedPercent());
        output.putInt("BrightnessPercent", this.settings.brightnessPercent());
        output.putBoolean("Reverse", this.settings.reverse());
        output.putInt("TailLength", this.settings.tailLength());
        if (this.syncControllerPos != null) {
            // Packed into one long and unpacked with BlockPos.of when read.
            output.putLong("SyncControllerPos", this.syncControllerPos.asLong());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // The flag counts only if the key exists and is true.
        this.hasStoredSettings = input.read("HasPixelSettings", Codec.BOOL).isPresent()
                && input.getBooleanOr("HasPixelSettings", false);
        if (!this.hasStoredSettings) {
            this.settings = PixelLightSettings.defaults();
            this.syncControllerPos = null;
            return;
        }

        PixelLightSettings defaults = PixelLightSettings.defaults();
        // A missing boolean key reads as false, not as the default's value. A missing int key
        // takes the default's value, so partly written data still yields full settings.
        this.settings = new PixelLightSettings(
                input.read("Active", Codec.BOOL).isPresent() && input.getBooleanOr("Active", false),
                input.read("SyncWithSpeaker", Codec.BOOL).isPresent() && input.getBooleanOr("SyncWithSpeaker", false),
                input.read("Mode", Codec.INT).isPresent() ? input.getIntOr("Mode", 0) : defaults.mode(),
                input.read("MainColorRgb", Codec.INT).isPresent() ? input.getIntOr("MainColorRgb", 0) : defaults.mainColorRgb(),
                input.read("SecondaryColorRgb", Codec.INT).isPresent() ? input.getIntOr("SecondaryColorRgb", 0) : defaults.secondaryColorRgb(),
                input.read("SpeedPercent", Codec.INT).isPresent() ? input.getIntOr("SpeedPercent", 0) : defaults.speedPercent(),
                input.read("BrightnessPercent", Codec.INT).isPresent() ? input.getIntOr("BrightnessPercent", 0) : defaults.brightnessPercent(),
                input.read("Reverse", Codec.BOOL).isPresent() && input.getBooleanOr("Reverse", false),
                input.read("TailLength", Codec.INT).isPresent() ? input.getIntOr("TailLength", 0) : defaults.tailLength()
        );
        // A missing key leaves no controller rather than unpacking a position from 0.
        this.syncControllerPos = input.read("SyncControllerPos", Codec.LONG).isPresent()
                ? BlockPos.of(input.getLongOr("SyncControllerPos", 0L))
                : null;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the full saved data, including the HasPixelSettings flag.
        return this.saveWithoutMetadata(registries);
    }

    public void handleUpdateTag(ValueInput input, HolderLookup.Provider registries) {
        // Client copies are rebuilt through the same loadAdditional path as disk loads.
        this.loadWithComponents(input);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void onDataPacket(Connection net, ValueInput input, HolderLookup.Provider registries) {
        // Data packets take the same route as update tags.
        this.handleUpdateTag(input, registries);
    }

    public PixelLightSettings getSettings() {
        return this.settings;
    }

    public boolean hasStoredSettings() {
        return this.hasStoredSettings;
    }

    @Nullable
    public BlockPos getSyncControllerPos() {
        return this.syncControllerPos;
    }

    public boolean storeGroupState(PixelLightSettings settings, @Nullable BlockPos syncControllerPos) {
        // A fresh instance is built from the argument's accessors, and that copy is what gets
        // compared and stored.
        PixelLightSettings normalized = new PixelLightSettings(
                settings.active(),
                settings.syncWithSpeaker(),
                settings.mode(),
                settings.mainColorRgb(),
                settings.secondaryColorRgb(),
                settings.speedPercent(),
                settings.brightnessPercent(),
                settings.reverse(),
                settings.tailLength()
        );
        // Storing an immutable copy keeps a mutable position passed by a caller from changing the
        // saved controller later.
        BlockPos normalizedControllerPos = syncControllerPos == null ? null : syncControllerPos.immutable();
        // Returns false when stored settings and controller already match. Otherwise it marks the
        // entity dirty and returns true, but does not notify clients; syncRootState does that.
        if (this.hasStoredSettings
                && this.settings.equals(normalized)
                && Objects.equals(this.syncControllerPos, normalizedControllerPos)) {
            return false;
        }

        this.hasStoredSettings = true;
        this.settings = normalized;
        this.syncControllerPos = normalizedControllerPos;
        this.setChanged();
        return true;
    }

    public void syncRootState() {
        if (this.level != null) {
            // Flag 3 sends this entity's update data to clients, using getUpdatePacket.
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    /**
     * Matches are collected under the lock into a new list, so callers iterate without holding it.
     * Levels are compared by identity, and a null level matches entities that have none.
     */
    public static List<PixelLightBlockEntity> getLoadedPixels(@Nullable Level level) {
        List<PixelLightBlockEntity> result = new ArrayList<>();
        synchronized (LOADED_PIXELS) {
            for (PixelLightBlockEntity pixel : LOADED_PIXELS) {
                if (pixel != null && !pixel.isRemoved() && pixel.getLevel() == level) {
                    result.add(pixel);
                }
            }
        }
        return result;
    }

    public static void applySettingsForGroup(
            PixelLightBlockEntity anyBlock,
            PixelLightSettings settings,
            @Nullable BlockPos syncControllerPos
    ) {
        Level level = anyBlock.getLevel();
        // Group changes are applied only on the server with a level set; clients receive the
        // result through block updates.
        if (level == null || level.isClientSide()) {
            return;
        }

        PixelLightNetworkManager.PixelLightComponent component =
                PixelLightNetworkManager.findComponent(level, anyBlock.getBlockPos());
        if (component != null) {
            PixelLightNetworkManager.applySettings(level, component, settings, syncControllerPos);
        }
    }

    public static void refreshSpeakerConnectionForGroup(
            PixelLightBlockEntity anyBlock,
            BlockPos controllerPos,
            boolean controllerActive
    ) {
        Level level = anyBlock.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        PixelLightNetworkManager.PixelLightComponent component =
                PixelLightNetworkManager.findComponent(level, anyBlock.getBlockPos());
        if (component == null) {
            return;
        }

        // Groups not set to sync with a speaker are left alone.
        PixelLightSettings current = component.settings(level);
        if (!current.syncWithSpeaker()) {
            return;
        }

        // Unlike applySpeakerSyncForGroup, this rebinds the group to controllerPos whatever
        // controller it had before, and applies even when the active state is unchanged.
        PixelLightNetworkManager.applySettings(
                level,
                component,
                current.withActive(controllerActive),
                controllerPos
        );
    }

    public static void applySpeakerSyncForGroup(
            PixelLightBlockEntity anyBlock,
            BlockPos controllerPos,
            boolean controllerActive
    ) {
        Level level = anyBlock.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        PixelLightNetworkManager.PixelLightComponent component =
                PixelLightNetworkManager.findComponent(level, anyBlock.getBlockPos());
        if (component == null) {
            return;
        }

        PixelLightSettings current = component.settings(level);
        BlockPos currentControllerPos = component.controllerPos(level);
        // Applies only when the group syncs, is bound to this exact controller, and would actually
        // change its active state. For example, a group already active with controllerActive true
        // returns here.
        if (!current.syncWithSpeaker()
                || !controllerPos.equals(currentControllerPos)
                || current.active() == controllerActive) {
            return;
        }

        PixelLightNetworkManager.applySettings(level, component, current.withActive(controllerActive), controllerPos);
    }

    public static void handleNetworkChanged(Level level) {
        if (level == null || level.isClientSide()) {
            return;
        }

        // Keyed by root position, this map holds the groups not yet matched to a reachable
        // controller. Handled entries are removed, and whatever remains is switched off at the
        // end.
        Map<BlockPos, PixelLightNetworkManager.PixelLightComponent> pendingSyncedGroups = new LinkedHashMap<>();
        for (PixelLightNetworkManager.PixelLightComponent component : PixelLightNetworkManager.getLoadedComponents(level)) {
            if (component.settings(level).syncWithSpeaker() && component.controllerPos(level) != null) {
                pendingSyncedGroups.put(component.rootPos(), component);
            }
        }

        // With no synced groups, the speaker networks are never walked.
        if (pendingSyncedGroups.isEmpty()) {
            return;
        }

        // Keyed by immutable positions so the lookups below compare by value.
        Map<BlockPos, StageBoxSpeakerBlockEntity> loadedSpeakers = new HashMap<>();
        for (StageBoxSpeakerBlockEntity speaker : StageBoxSpeakerBlockEntity.getLoadedSpeakers(level)) {
            loadedSpeakers.put(speaker.getBlockPos().immutable(), speaker);
        }

        Set<BlockPos> visitedSpeakers = new HashSet<>();
        for (StageBoxSpeakerBlockEntity speaker : loadedSpeakers.values()) {
            BlockPos speakerPos = speaker.getBlockPos().immutable();
            // Speakers already reached through an earlier network's speaker list are skipped, so
            // each network is walked once.
            if (!visitedSpeakers.add(speakerPos)) {
                continue;
            }

            StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot network =
                    StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker);
            Map<BlockPos, StageBoxSpeakerBlockEntity> networkSpeakers = new HashMap<>();
            for (StageBoxSpeakerBlockEntity loadedSpeaker : network.speakers()) {
                BlockPos loadedSpeakerPos = loadedSpeaker.getBlockPos().immutable();
                // Marking every member as visited stops later iterations from walking this network
                // again.
                visitedSpeakers.add(loadedSpeakerPos);
                networkSpeakers.put(loadedSpeakerPos, loadedSpeaker);
            }

            // Only roots still pending and wired to this network are considered.
            for (BlockPos rootPos : network.pixelLightRoots()) {
                PixelLightNetworkManager.PixelLightComponent component = pendingSyncedGroups.get(rootPos);
                if (component == null) {
                    continue;
                }

                BlockPos controllerPos = component.controllerPos(level);
                // The controller must be a speaker on this same network, not just any loaded
                // speaker.
                StageBoxSpeakerBlockEntity controller = controllerPos == null ? null : networkSpeakers.get(controllerPos);
                if (controller == null) {
                    continue;
                }

                // A group leaves the pending map only when its root block entity is a loaded pixel
                // light; otherwise it stays pending and is switched off below.
                if (level.getBlockEntity(rootPos) instanceof PixelLightBlockEntity root) {
                    applySpeakerSyncForGroup(root, controllerPos, controller.isActive());
                    pendingSyncedGroups.remove(rootPos);
                }
            }
        }

        // Groups whose controller is no longer reachable on any network are switched off
        for (PixelLightNetworkManager.PixelLightComponent component : pendingSyncedGroups.values()) {
            PixelLightSettings current = component.settings(level);
            // Groups that are already inactive are skipped. For the rest, only active changes to
            // false and the stored controller position is kept.
            if (!current.active()) {
                continue;
            }
            PixelLightNetworkManager.applySettings(level, component, current.withActive(false), component.controllerPos(level));
        }
    }
}
