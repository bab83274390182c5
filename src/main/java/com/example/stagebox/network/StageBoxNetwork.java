package com.example.stagebox.network;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.menu.StageBoxSpeakerMenu;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

import org.jetbrains.annotations.Nullable;

/** The mod's network channel, the speaker screen's control packet, and what a packet from a speaker screen may reach. */
public final class StageBoxNetwork {
    private static SimpleChannel channel;

    private StageBoxNetwork() {
    }

    public static void register() {
        channel = ChannelBuilder.named(StageBox.id("main")).networkProtocolVersion(1).simpleChannel();
        message(SpeakerControl.class, SpeakerControl::encode, SpeakerControl::decode, StageBoxNetwork::handleSpeakerControl);
        StageLightPackets.register();
        EffectPackets.register();
        FixtureEditorPackets.register();
        StageBoxDevicePackets.register();
    }

    public static <T> void message(Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, T> decoder, BiConsumer<T, CustomPayloadEvent.Context> handler) {
        channel.messageBuilder(type).encoder(encoder).decoder(decoder).consumerNetworkThread(handler).add();
    }

    public static void sendToServer(Object message) {
        channel.send(message, PacketDistributor.SERVER.noArg());
    }

    public static void sendToPlayer(ServerPlayer player, Object message) {
        channel.send(message, PacketDistributor.PLAYER.with(player));
    }

    /** The speaker of the speaker menu this player has open, or null (none, removed, or a DJ that reaches no speaker). */
    @Nullable
    public static StageBoxSpeakerBlockEntity menuSpeaker(ServerPlayer player) {
        return player.containerMenu instanceof StageBoxSpeakerMenu menu
                && menu.isConnected()
                && menu.stillValid(player)
                && player.level().getBlockEntity(menu.getSpeakerPos()) instanceof StageBoxSpeakerBlockEntity speaker
                ? speaker
                : null;
    }

    /** Runs the action with the sender and the speaker of its open speaker menu; nothing happens without one. */
    public static void withMenuSpeaker(CustomPayloadEvent.Context context, BiConsumer<ServerPlayer, StageBoxSpeakerBlockEntity> action) {
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            StageBoxSpeakerBlockEntity speaker = menuSpeaker(player);
            if (speaker != null) {
                action.accept(player, speaker);
            }
        });
        context.setPacketHandled(true);
    }

    /** Runs the action on the device at pos only if it is on the network of the sender's menu speaker. */
    public static <T extends BlockEntity> void withNetworkDevice(CustomPayloadEvent.Context context, BlockPos pos,
            Function<ConnectedNetworkSnapshot, List<T>> devices, BiConsumer<T, StageBoxSpeakerBlockEntity> action) {
        withMenuSpeaker(context, (player, speaker) -> {
            for (T device : devices.apply(StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker))) {
                if (device.getBlockPos().equals(pos)) {
                    action.accept(device, speaker);
                }
            }
        });
    }

    private static void handleSpeakerControl(SpeakerControl message, CustomPayloadEvent.Context context) {
        withMenuSpeaker(context, (player, speaker) -> {
            switch (message.action()) {
                case PLAY -> speaker.play();
                case PAUSE -> speaker.pause();
                case STOP -> speaker.stop();
                case PREVIOUS_TRACK -> speaker.changeTrack(-1);
                case NEXT_TRACK -> speaker.changeTrack(1);
                case SELECT_SONG -> speaker.selectSong(message.songPath());
                case VOLUME_DOWN -> speaker.changeVolume(-10);
                case VOLUME_UP -> speaker.changeVolume(10);
            }
        });
    }

    public record SpeakerControl(Action action, String songPath) {
        public enum Action {
            PLAY, PAUSE, STOP, PREVIOUS_TRACK, NEXT_TRACK, SELECT_SONG, VOLUME_DOWN, VOLUME_UP
        }

        private static void encode(SpeakerControl message, FriendlyByteBuf buffer) {
            buffer.writeEnum(message.action);
            buffer.writeUtf(message.songPath);
        }

        private static SpeakerControl decode(FriendlyByteBuf buffer) {
            return new SpeakerControl(buffer.readEnum(Action.class), buffer.readUtf());
        }
    }
}
