package com.example.stagebox.network;

import com.example.stagebox.block.entity.LineArraySpeakerBlockEntity;
import com.example.stagebox.block.entity.StageFloodlightBlockEntity;
import com.example.stagebox.client.screen.FixtureEditorScreen;
import com.example.stagebox.linearray.LineArrayTransform;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Opens the fixture editor on a client and applies its saved edit on the server when the editor token matches. */
public final class FixtureEditorPackets {
    private FixtureEditorPackets() {
    }

    public static void register() {
        StageBoxNetwork.message(Open.class, Open::encode, Open::new, FixtureEditorPackets::handleOpen);
        StageBoxNetwork.message(Save.class, Save::encode, Save::new, FixtureEditorPackets::handleSave);
    }

    public static void open(ServerPlayer player, BlockPos pos) {
        BlockEntity blockEntity = player.level().getBlockEntity(pos);
        if (blockEntity instanceof LineArraySpeakerBlockEntity speaker) {
            StageBoxNetwork.sendToPlayer(player, new Open(true, pos, speaker.getEditorToken()));
        } else if (blockEntity instanceof StageFloodlightBlockEntity floodlight) {
            StageBoxNetwork.sendToPlayer(player, new Open(false, pos, floodlight.getEditorToken()));
        }
    }

    private static void handleOpen(Open message, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> Minecraft.getInstance().setScreen(
                new FixtureEditorScreen(message.pos(), message.lineArray(), message.token())));
        context.setPacketHandled(true);
    }

    private static void handleSave(Save message, CustomPayloadEvent.Context context) {
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            BlockEntity blockEntity = player.level().getBlockEntity(message.pos());
            if (blockEntity instanceof StageFloodlightBlockEntity floodlight
                    && floodlight.getEditorToken().equals(message.token())) {
                floodlight.setAim(message.yaw(), message.pitch());
            } else if (blockEntity instanceof LineArraySpeakerBlockEntity speaker
                    && speaker.getEditorToken().equals(message.token())) {
                speaker.setTransform(new LineArrayTransform(message.yaw(), message.pitch(), message.roll(),
                        message.x(), message.y(), message.z()));
            }
        });
        context.setPacketHandled(true);
    }

    /** Server to client: the fixture's kind, position and editor token. */
    public record Open(boolean lineArray, BlockPos pos, UUID token) {
        Open(FriendlyByteBuf buf) {
            this(buf.readBoolean(), buf.readBlockPos(), buf.readUUID());
        }

        void encode(FriendlyByteBuf buf) {
            buf.writeBoolean(lineArray);
            buf.writeBlockPos(pos);
            buf.writeUUID(token);
        }
    }

    /** Client to server: the edit (a floodlight uses yaw and pitch only) with the token it was opened with. */
    public record Save(BlockPos pos, UUID token, float yaw, float pitch, float roll, float x, float y, float z) {
        Save(FriendlyByteBuf buf) {
            this(buf.readBlockPos(), buf.readUUID(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat());
        }

        void encode(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeUUID(token);
            buf.writeFloat(yaw);
            buf.writeFloat(pitch);
            buf.writeFloat(roll);
            buf.writeFloat(x);
            buf.writeFloat(y);
            buf.writeFloat(z);
        }
    }
}
