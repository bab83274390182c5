package com.example.stagebox.network;

import com.example.stagebox.block.entity.PixelLightBlockEntity;
import com.example.stagebox.pixel.PixelLightSettings;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork.StageLightControlState;
import com.example.stagebox.spotlight.TrackingSpotlightSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/** Packets of the speaker screen's stage-light, pixel-light and spotlight sections. */
public final class StageLightPackets {
    private StageLightPackets() {
    }

    public static void register() {
        StageBoxNetwork.message(NetworkStageLights.class, NetworkStageLights::encode, NetworkStageLights::new,
                (message, context) -> StageBoxNetwork.withMenuSpeaker(context, (player, speaker) ->
                        StageBoxSpeakerWireNetwork.setStageLightControlState(speaker, message.state())));
        StageBoxNetwork.message(SingleStageLight.class, SingleStageLight::encode, SingleStageLight::new,
                (message, context) -> StageBoxNetwork.withNetworkDevice(context, message.pos(), ConnectedNetworkSnapshot::stageLights,
                        (light, speaker) -> {
                            light.markIndividuallyControlled();
                            light.applyNetworkControlState(message.state(), speaker.getBlockPos(),
                                    StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker).playingSong());
                            // the client learns the mark even when no value changed
                            speaker.getLevel().sendBlockUpdated(light.getBlockPos(), light.getBlockState(), light.getBlockState(), 3);
                        }));
        StageBoxNetwork.message(PixelGroupSettings.class, PixelGroupSettings::encode, PixelGroupSettings::new,
                (message, context) -> StageBoxNetwork.withMenuSpeaker(context, (player, speaker) -> {
                    PixelLightSettings settings = message.settings();
                    if (StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker).pixelLightRoots().contains(message.rootPos())
                            && speaker.getLevel().getBlockEntity(message.rootPos()) instanceof PixelLightBlockEntity root) {
                        PixelLightBlockEntity.applySettingsForGroup(root,
                                settings.syncWithSpeaker() ? settings.withActive(speaker.isActive()) : settings,
                                speaker.getBlockPos());
                    }
                }));
        StageBoxNetwork.message(SpotlightSettings.class, SpotlightSettings::encode, SpotlightSettings::new,
                (message, context) -> StageBoxNetwork.withNetworkDevice(context, message.pos(), ConnectedNetworkSnapshot::trackingSpotlights,
                        (spotlight, speaker) -> spotlight.applySettings(message.settings(), speaker.getBlockPos(), speaker.isActive())));
    }

    private static void writeState(FriendlyByteBuf buf, StageLightControlState state) {
        buf.writeBoolean(state.active());
        buf.writeBoolean(state.syncWithSpeaker());
        buf.writeInt(state.speedPercent());
        buf.writeInt(state.brightnessPercent());
        buf.writeInt(state.beamSizePercent());
        buf.writeInt(state.beamRangeBlocks());
        buf.writeInt(state.colorRgb());
        buf.writeInt(state.effectMode());
        buf.writeBoolean(state.discoWideSpread());
    }

    private static StageLightControlState readState(FriendlyByteBuf buf) {
        return new StageLightControlState(buf.readBoolean(), buf.readBoolean(), buf.readInt(), buf.readInt(),
                buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readBoolean());
    }

    /** Sets every light on the network that is not individually controlled. */
    public record NetworkStageLights(StageLightControlState state) {
        NetworkStageLights(FriendlyByteBuf buf) {
            this(readState(buf));
        }

        void encode(FriendlyByteBuf buf) {
            writeState(buf, state);
        }
    }

    /** Sets one light, which becomes individually controlled. */
    public record SingleStageLight(BlockPos pos, StageLightControlState state) {
        SingleStageLight(FriendlyByteBuf buf) {
            this(buf.readBlockPos(), readState(buf));
        }

        void encode(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            writeState(buf, state);
        }
    }

    /** Sets the pixel group whose root is at rootPos. */
    public record PixelGroupSettings(BlockPos rootPos, PixelLightSettings settings) {
        PixelGroupSettings(FriendlyByteBuf buf) {
            this(buf.readBlockPos(), new PixelLightSettings(buf.readBoolean(), buf.readBoolean(), buf.readInt(),
                    buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readBoolean(), buf.readInt()));
        }

        void encode(FriendlyByteBuf buf) {
            buf.writeBlockPos(rootPos);
            buf.writeBoolean(settings.active());
            buf.writeBoolean(settings.syncWithSpeaker());
            buf.writeInt(settings.mode());
            buf.writeInt(settings.mainColorRgb());
            buf.writeInt(settings.secondaryColorRgb());
            buf.writeInt(settings.speedPercent());
            buf.writeInt(settings.brightnessPercent());
            buf.writeBoolean(settings.reverse());
            buf.writeInt(settings.tailLength());
        }
    }

    public record SpotlightSettings(BlockPos pos, TrackingSpotlightSettings settings) {
        SpotlightSettings(FriendlyByteBuf buf) {
            this(buf.readBlockPos(), new TrackingSpotlightSettings(buf.readBoolean(), buf.readBoolean(), buf.readInt(),
                    buf.readBoolean() ? buf.readUUID() : null, buf.readUtf(), buf.readInt(), buf.readInt(), buf.readInt(),
                    buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt()));
        }

        void encode(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeBoolean(settings.active());
            buf.writeBoolean(settings.syncWithSpeaker());
            buf.writeInt(settings.mode());
            buf.writeBoolean(settings.selectedTargetUuid() != null);
            if (settings.selectedTargetUuid() != null) {
                buf.writeUUID(settings.selectedTargetUuid());
            }
            buf.writeUtf(settings.selectedTargetName());
            buf.writeInt(settings.trackingRangeBlocks());
            buf.writeInt(settings.rotationSpeedPercent());
            buf.writeInt(settings.colorRgb());
            buf.writeInt(settings.brightnessPercent());
            buf.writeInt(settings.beamSizePercent());
            buf.writeInt(settings.beamRangeBlocks());
            buf.writeInt(settings.homePanDegrees());
            buf.writeInt(settings.homeTiltDegrees());
        }
    }
}
