package com.example.stagebox.network;

import com.example.stagebox.block.entity.GroupSwitchBlockEntity;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.block.entity.StageLedScreenBlockEntity;
import com.example.stagebox.client.renderer.StageBoxLocateRenderer;
import com.example.stagebox.client.screen.StageBoxSpeakerScreen;
import com.example.stagebox.device.StageBoxDeviceControl;
import com.example.stagebox.device.StageBoxDeviceData;
import com.example.stagebox.device.StageBoxDeviceId;
import com.example.stagebox.menu.GroupSwitchMenu;
import com.example.stagebox.menu.StageLedScreenMenu;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Device names and groups from the speaker screen, locating a device, linking a group switch and saving an LED
 * screen. Device actions are applied only for a player whose open speaker menu reaches the devices named.
 */
public final class StageBoxDevicePackets {
    private StageBoxDevicePackets() {
    }

    public static void register() {
        StageBoxNetwork.message(RequestDevices.class, (message, buffer) -> {
        }, buffer -> new RequestDevices(), StageBoxDevicePackets::handleRequest);
        StageBoxNetwork.message(DeviceList.class, DeviceList::encode, DeviceList::new, StageBoxDevicePackets::handleDeviceList);
        StageBoxNetwork.message(Rename.class, Rename::encode, Rename::new, StageBoxDevicePackets::handleRename);
        StageBoxNetwork.message(SaveGroup.class, SaveGroup::encode, SaveGroup::new, StageBoxDevicePackets::handleSaveGroup);
        StageBoxNetwork.message(Locate.class, Locate::encode, Locate::new, StageBoxDevicePackets::handleLocate);
        StageBoxNetwork.message(GroupSwitchLink.class, GroupSwitchLink::encode, GroupSwitchLink::new,
                StageBoxDevicePackets::handleGroupSwitchLink);
        StageBoxNetwork.message(LedScreenSave.class, LedScreenSave::encode, LedScreenSave::new,
                StageBoxDevicePackets::handleLedScreenSave);
    }

    /** Sends the current device names and groups to every player of the level with a speaker menu open. */
    public static void broadcastOpenMenus(ServerLevel level) {
        for (ServerPlayer player : level.players()) {
            StageBoxSpeakerBlockEntity speaker = StageBoxNetwork.menuSpeaker(player);
            if (speaker != null) {
                sendDevices(player, StageBoxDeviceControl.connected(speaker));
            }
        }
    }

    private static void sendDevices(ServerPlayer player, Map<StageBoxDeviceId, BlockEntity> connected) {
        StageBoxDeviceData data = StageBoxDeviceData.get(player.level());
        List<Device> devices = connected.keySet().stream().map(id -> new Device(id, data.name(id))).toList();
        StageBoxNetwork.sendToPlayer(player, new DeviceList(devices, data.groups()));
    }

    // Runs the action for a player whose speaker menu is open, with the devices that speaker's network reaches
    private static void withSpeaker(CustomPayloadEvent.Context context,
            BiConsumer<ServerPlayer, Map<StageBoxDeviceId, BlockEntity>> action) {
        StageBoxNetwork.withMenuSpeaker(context, (player, speaker) -> action.accept(player, StageBoxDeviceControl.connected(speaker)));
    }

    private static void finish(ServerPlayer player, boolean changed) {
        if (changed) {
            broadcastOpenMenus(player.level());
        } else {
            player.displayClientMessage(Component.translatable("gui.stagebox.devices.refused"), true);
        }
    }

    private static void handleRequest(RequestDevices message, CustomPayloadEvent.Context context) {
        withSpeaker(context, StageBoxDevicePackets::sendDevices);
    }

    private static void handleDeviceList(DeviceList message, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            if (Minecraft.getInstance().screen instanceof StageBoxSpeakerScreen screen) {
                screen.setDevices(message);
            }
        });
        context.setPacketHandled(true);
    }

    private static void handleRename(Rename message, CustomPayloadEvent.Context context) {
        withSpeaker(context, (player, connected) -> finish(player, connected.containsKey(message.id())
                && StageBoxDeviceData.get(player.level()).renameDevice(message.id(), message.name())));
    }

    // An unknown id creates a group; new members must be on the network, members already in the group may stay
    private static void handleSaveGroup(SaveGroup message, CustomPayloadEvent.Context context) {
        withSpeaker(context, (player, connected) -> {
            StageBoxDeviceData data = StageBoxDeviceData.get(player.level());
            StageBoxDeviceData.Group group = data.group(message.id());
            Set<StageBoxDeviceId> members = Set.copyOf(message.members());
            boolean allowed = members.stream()
                    .allMatch(id -> connected.containsKey(id) || group != null && group.members().contains(id));
            finish(player, message.delete() ? data.deleteGroup(message.id())
                    : allowed && (group == null
                            ? data.createGroup(message.name(), members) != null
                            : data.updateGroup(message.id(), message.name(), members)));
        });
    }

    // To the server: asks to locate a device on the network; back to the client: shows it
    private static void handleLocate(Locate message, CustomPayloadEvent.Context context) {
        if (context.getSender() != null) {
            withSpeaker(context, (player, connected) -> {
                if (connected.containsKey(message.id())) {
                    StageBoxNetwork.sendToPlayer(player, message);
                }
            });
            return;
        }
        context.enqueueWork(() -> StageBoxLocateRenderer.show(message.id().pos()));
        context.setPacketHandled(true);
    }

    private static void handleGroupSwitchLink(GroupSwitchLink message, CustomPayloadEvent.Context context) {
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            if (player.containerMenu instanceof GroupSwitchMenu menu && menu.stillValid(player)
                    && player.level().getBlockEntity(menu.getData().pos()) instanceof GroupSwitchBlockEntity groupSwitch
                    && !groupSwitch.link(Set.copyOf(message.ids()))) {
                player.displayClientMessage(Component.translatable("gui.stagebox.group_switch.invalid"), true);
            }
        });
        context.setPacketHandled(true);
    }

    private static void handleLedScreenSave(LedScreenSave message, CustomPayloadEvent.Context context) {
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            if (player.containerMenu instanceof StageLedScreenMenu menu && menu.stillValid(player)
                    && player.level().getBlockEntity(menu.getPos()) instanceof StageLedScreenBlockEntity screen) {
                screen.groupRoot().applySettings(message.settings());
            }
        });
        context.setPacketHandled(true);
    }

    private static void writeId(FriendlyByteBuf buffer, StageBoxDeviceId id) {
        buffer.writeEnum(id.kind());
        buffer.writeBlockPos(id.pos());
    }

    private static StageBoxDeviceId readId(FriendlyByteBuf buffer) {
        return new StageBoxDeviceId(buffer.readEnum(StageBoxDeviceId.Kind.class), buffer.readBlockPos());
    }

    /** Client to server: asks for the names and groups of the open speaker menu's devices. */
    public record RequestDevices() {
    }

    public record Device(StageBoxDeviceId id, String name) {
    }

    /** Server to client: the devices on the speaker's network by name, and every group. */
    public record DeviceList(List<Device> devices, List<StageBoxDeviceData.Group> groups) {
        DeviceList(FriendlyByteBuf buffer) {
            this(buffer.readList(in -> new Device(readId(in), in.readUtf())),
                    buffer.readList(in -> new StageBoxDeviceData.Group(in.readUUID(), in.readUtf(),
                            Set.copyOf(in.readList(StageBoxDevicePackets::readId)))));
        }

        void encode(FriendlyByteBuf buffer) {
            buffer.writeCollection(devices, (out, device) -> {
                writeId(out, device.id());
                out.writeUtf(device.name());
            });
            buffer.writeCollection(groups, (out, group) -> {
                out.writeUUID(group.id());
                out.writeUtf(group.name());
                out.writeCollection(group.members(), StageBoxDevicePackets::writeId);
            });
        }
    }

    public record Rename(StageBoxDeviceId id, String name) {
        Rename(FriendlyByteBuf buffer) {
            this(readId(buffer), buffer.readUtf());
        }

        void encode(FriendlyByteBuf buffer) {
            writeId(buffer, id);
            buffer.writeUtf(name);
        }
    }

    /** Client to server: saves (an unknown id creates) or deletes a group. */
    public record SaveGroup(UUID id, String name, List<StageBoxDeviceId> members, boolean delete) {
        SaveGroup(FriendlyByteBuf buffer) {
            this(buffer.readUUID(), buffer.readUtf(), buffer.readList(StageBoxDevicePackets::readId), buffer.readBoolean());
        }

        void encode(FriendlyByteBuf buffer) {
            buffer.writeUUID(id);
            buffer.writeUtf(name);
            buffer.writeCollection(members, StageBoxDevicePackets::writeId);
            buffer.writeBoolean(delete);
        }
    }

    public record Locate(StageBoxDeviceId id) {
        Locate(FriendlyByteBuf buffer) {
            this(readId(buffer));
        }

        void encode(FriendlyByteBuf buffer) {
            writeId(buffer, id);
        }
    }

    /** Client to server: the groups the open group-switch menu links. */
    public record GroupSwitchLink(List<UUID> ids) {
        GroupSwitchLink(FriendlyByteBuf buffer) {
            this(buffer.readList(FriendlyByteBuf::readUUID));
        }

        void encode(FriendlyByteBuf buffer) {
            buffer.writeCollection(ids, FriendlyByteBuf::writeUUID);
        }
    }

    /** Client to server: the settings for the root of the open LED screen menu's group. */
    public record LedScreenSave(StageLedScreenBlockEntity.Settings settings) {
        LedScreenSave(FriendlyByteBuf buffer) {
            this(new StageLedScreenBlockEntity.Settings(buffer.readUtf(), buffer.readVarInt(), buffer.readVarInt(),
                    buffer.readInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readBoolean()));
        }

        void encode(FriendlyByteBuf buffer) {
            buffer.writeUtf(settings.text());
            buffer.writeVarInt(settings.mode());
            buffer.writeVarInt(settings.speedPercent());
            buffer.writeInt(settings.colorRgb());
            buffer.writeVarInt(settings.textScalePercent());
            buffer.writeVarInt(settings.brightnessPercent());
            buffer.writeBoolean(settings.screenOn());
        }
    }
}
