/*
 * Links a switch block to StageBox device groups and flips their power through the speaker wire
 * network it touches. link checks a requested set of group IDs against the devices reachable from
 * the first connected speaker and records that speaker as the anchor. toggle later finds the
 * anchor again among the connected speakers, gathers the members of linked groups that are still
 * eligible, and hands them to StageBoxDeviceControl with the inverse of the block's ON property.
 * openingData builds the menu contents from the same checks, and the linked IDs and anchor are
 * saved with the block.
 */
package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.GroupSwitchBlock;
import com.example.stagebox.device.StageBoxDeviceControl;
import com.example.stagebox.device.StageBoxDeviceData;
import com.example.stagebox.device.StageBoxDeviceId;
import com.example.stagebox.menu.GroupSwitchMenu;
import com.example.stagebox.network.StageBoxDevicePackets;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Stores the linked StageBox device groups and switches their power through the
 * connected speaker network, checked on the server.
 */
public final class GroupSwitchBlockEntity extends BlockEntity {
    /**
     * Insertion order is kept, so the save order and the order toggle gathers members in follow
     * the order the IDs were linked.
     */
    private final Set<UUID> linkedGroupIds = new LinkedHashSet<>();
    /**
     * Position of the speaker chosen by link; null until a link succeeds, or when it is absent
     * from saved data.
     */
    private BlockPos anchorSpeaker;

    public GroupSwitchBlockEntity(BlockPos pos, BlockState state) {
        super(StageBox.GROUP_SWITCH_BLOCK_ENTITY.get(), pos, state);
    }

    public GroupSwitchMenu.OpeningData openingData() {
        if (!(level instanceof ServerLevel serverLevel)) {
            // Off the server, the menu gets an empty, disconnected view.
            return new GroupSwitchMenu.OpeningData(worldPosition, false, Set.of(), List.of());
        }
        StageBoxDeviceData data = StageBoxDeviceData.get(serverLevel);
        // Links to groups that no longer exist are dropped here, and the block is marked for
        // saving.
        if (linkedGroupIds.removeIf(id -> data.group(id) == null)) {
            setChanged();
        }
        List<StageBoxSpeakerBlockEntity> speakers = connectedSpeakers();
        Map<StageBoxDeviceId, BlockEntity> connected = speakers.isEmpty()
                ? Map.of()
                : StageBoxDeviceControl.connected(speakers.get(0));
        List<GroupSwitchMenu.GroupEntry> eligible = new ArrayList<>();
        // A group is listed when it can be linked now or is already linked, so a linked group that
        // has lost its devices still appears with canLink false.
        for (StageBoxDeviceData.Group group : data.groups()) {
            boolean canLink = !speakers.isEmpty() && isEligible(group, connected);
            if (!canLink && !linkedGroupIds.contains(group.id())) {
                continue;
            }
            eligible.add(new GroupSwitchMenu.GroupEntry(group.id(), group.name(), canLink));
        }
        return new GroupSwitchMenu.OpeningData(
                worldPosition,
                !speakers.isEmpty(),
                Set.copyOf(linkedGroupIds),
                List.copyOf(eligible));
    }

    /**
     * All-or-nothing: the current links are replaced only when every requested ID names an
     * existing group that is eligible on the present network, so one bad ID rejects the whole set.
     * An empty set passes the loop and clears the links. Sets larger than MAX_GROUPS are refused.
     */
    public boolean link(Set<UUID> groupIds) {
        if (!(level instanceof ServerLevel serverLevel)
                || !getBlockState().is(StageBox.GROUP_SWITCH.get())
                || groupIds == null
                || groupIds.size() > StageBoxDeviceData.MAX_GROUPS) {
            return false;
        }
        List<StageBoxSpeakerBlockEntity> speakers = connectedSpeakers();
        if (speakers.isEmpty()) {
            return false;
        }
        StageBoxDeviceData data = StageBoxDeviceData.get(serverLevel);
        Map<StageBoxDeviceId, BlockEntity> connected = StageBoxDeviceControl.connected(speakers.get(0));
        for (UUID id : groupIds) {
            StageBoxDeviceData.Group group = data.group(id);
            if (group == null || !isEligible(group, connected)) {
                return false;
            }
        }
        linkedGroupIds.clear();
        linkedGroupIds.addAll(groupIds);
        // The first connected speaker becomes the anchor, which toggle requires to still be on the
        // network.
        anchorSpeaker = speakers.get(0).getBlockPos().immutable();
        setChanged();
        return true;
    }

    /**
     * Each early return shows the player an action-bar message and leaves the block unchanged.
     */
    public void toggle(ServerPlayer player) {
        if (!(level instanceof ServerLevel serverLevel) || !getBlockState().is(StageBox.GROUP_SWITCH.get())) {
            return;
        }
        List<StageBoxSpeakerBlockEntity> speakers = connectedSpeakers();
        if (speakers.isEmpty()) {
            player.displayClientMessage(Component.translatable("gui.stagebox.group_switch.disconnected"), true);
            return;
        }
        if (linkedGroupIds.isEmpty()) {
            player.displayClientMessage(Component.translatable("gui.stagebox.group_switch.setup_hint"), true);
            return;
        }
        // The anchor must still be among the speakers reachable from the switch; the saved
        // position alone is not enough.
        StageBoxSpeakerBlockEntity anchor = speakers.stream()
                .filter(speaker -> speaker.getBlockPos().equals(anchorSpeaker))
                .findFirst()
                .orElse(null);
        if (anchor == null) {
            player.displayClientMessage(Component.translatable("gui.stagebox.group_switch.invalid"), true);
            return;
        }
        Map<StageBoxDeviceId, BlockEntity> connected = StageBoxDeviceControl.connected(anchor);
        StageBoxDeviceData data = StageBoxDeviceData.get(serverLevel);
        Set<StageBoxDeviceId> targets = new LinkedHashSet<>();
        boolean hasValidGroup = false;
        // Members of every eligible linked group are merged, and the set removes duplicates.
        // Ineligible groups are skipped rather than failing the toggle, as long as at least one
        // group remains eligible.
        for (UUID id : linkedGroupIds) {
            StageBoxDeviceData.Group group = data.group(id);
            if (group != null && isEligible(group, connected)) {
                hasValidGroup = true;
                targets.addAll(group.members());
            }
        }
        if (!hasValidGroup) {
            player.displayClientMessage(Component.translatable("gui.stagebox.group_switch.invalid"), true);
            return;
        }
        // The new power level is the opposite of the switch's own ON property, not of any device's
        // state.
        boolean nextOn = !getBlockState().getValue(GroupSwitchBlock.ON);
        if (StageBoxDeviceControl.applyGroupPower(anchor, targets, connected, nextOn)) {
            StageBoxDevicePackets.broadcastOpenMenus(serverLevel);
        }
        // The ON property flips whether or not applyGroupPower reported a change; that result only
        // controls the menu broadcast.
        serverLevel.setBlock(worldPosition, getBlockState().setValue(GroupSwitchBlock.ON, nextOn), Block.UPDATE_ALL);
    }

    private List<StageBoxSpeakerBlockEntity> connectedSpeakers() {
        return StageBoxSpeakerWireNetwork.findConnectedSpeakersFromGroupSwitch(level, worldPosition);
    }

    /**
     * An empty group is always eligible. Otherwise one member among the connected devices is
     * enough, e.g. members {A, B} with only B connected qualifies.
     */
    private static boolean isEligible(
            StageBoxDeviceData.Group group, Map<StageBoxDeviceId, BlockEntity> connected) {
        return group.members().isEmpty()
                || group.members().stream().anyMatch(connected::containsKey);
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        // Each linked ID is stored as a child entry with an Id field.
        ValueOutput.ValueOutputList ids = tag.childrenList("LinkedGroups");
        for (UUID id : linkedGroupIds) {
            ids.addChild().store("Id", UUIDUtil.CODEC, id);
        }
        if (anchorSpeaker != null) {
            tag.putLong("AnchorSpeaker", anchorSpeaker.asLong());
        }
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        linkedGroupIds.clear();
        // Loading stops at MAX_GROUPS entries, and entries without a readable Id are skipped. With
        // no LinkedGroups list, a single LinkedGroup UUID gives a one-element set.
        if (tag.childrenList("LinkedGroups").isPresent()) {
            for (ValueInput entry : tag.childrenListOrEmpty("LinkedGroups")) {
                if (linkedGroupIds.size() >= StageBoxDeviceData.MAX_GROUPS) {
                    break;
                }
                entry.read("Id", UUIDUtil.CODEC).ifPresent(linkedGroupIds::add);
            }
        } else if (tag.read("LinkedGroup", UUIDUtil.CODEC).isPresent()) {
            linkedGroupIds.add(tag.read("LinkedGroup", UUIDUtil.CODEC).orElseThrow());
        }
        // Presence is checked first so the 0L default never becomes an anchor.
        anchorSpeaker = tag.read("AnchorSpeaker", Codec.LONG).isPresent()
                ? BlockPos.of(tag.getLongOr("AnchorSpeaker", 0L))
                : null;
    }
}
