package com.example.stagebox.network;

import com.example.stagebox.floodlight.StageFloodlightSettings;
import com.example.stagebox.smoke.SmokeMachineSettings;
import com.example.stagebox.spark.SparkFountainSettings;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/** Packets of the speaker screen's smoke, spark and floodlight sections. */
public final class EffectPackets {
    private EffectPackets() {
    }

    public static void register() {
        StageBoxNetwork.message(SmokeSettings.class, SmokeSettings::encode, SmokeSettings::new,
                (message, context) -> StageBoxNetwork.withNetworkDevice(context, message.pos(), ConnectedNetworkSnapshot::smokeMachines,
                        (machine, speaker) -> machine.applySettings(message.settings(), speaker.getBlockPos(), speaker.isActive())));
        StageBoxNetwork.message(SparkSettings.class, SparkSettings::encode, SparkSettings::new,
                (message, context) -> StageBoxNetwork.withNetworkDevice(context, message.pos(), ConnectedNetworkSnapshot::sparkFountains,
                        (fountain, speaker) -> fountain.applySettings(message.settings(), speaker.getBlockPos(), speaker.isActive())));
        StageBoxNetwork.message(FloodlightSettings.class, FloodlightSettings::encode, FloodlightSettings::new,
                (message, context) -> StageBoxNetwork.withNetworkDevice(context, message.pos(), ConnectedNetworkSnapshot::floodlights,
                        (floodlight, speaker) -> {
                            StageFloodlightSettings current = floodlight.getSettings();
                            floodlight.applySettings(new StageFloodlightSettings(message.active(), message.syncWithSpeaker(),
                                            message.colorRgb(), current.yawDegrees(), current.pitchDegrees()),
                                    speaker.getBlockPos(), speaker.isActive());
                        }));
    }

    public record SmokeSettings(BlockPos pos, SmokeMachineSettings settings) {
        SmokeSettings(FriendlyByteBuf buf) {
            this(buf.readBlockPos(), new SmokeMachineSettings(buf.readBoolean(), buf.readBoolean(), buf.readInt(),
                    buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt()));
        }

        void encode(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeBoolean(settings.active());
            buf.writeBoolean(settings.syncWithSpeaker());
            buf.writeInt(settings.mode());
            buf.writeInt(settings.densityPercent());
            buf.writeInt(settings.outputSpeedPercent());
            buf.writeInt(settings.spreadPercent());
            buf.writeInt(settings.risePercent());
            buf.writeInt(settings.lifetimeTicks());
            buf.writeInt(settings.frequencyPercent());
        }
    }

    public record SparkSettings(BlockPos pos, SparkFountainSettings settings) {
        SparkSettings(FriendlyByteBuf buf) {
            this(buf.readBlockPos(), new SparkFountainSettings(buf.readBoolean(), buf.readBoolean(), buf.readInt(),
                    buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
                    buf.readInt(), buf.readInt()));
        }

        void encode(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeBoolean(settings.active());
            buf.writeBoolean(settings.syncWithSpeaker());
            buf.writeInt(settings.mode());
            buf.writeInt(settings.heightBlocks());
            buf.writeInt(settings.widthPercent());
            buf.writeInt(settings.intensityPercent());
            buf.writeInt(settings.densityPercent());
            buf.writeInt(settings.durationTicks());
            buf.writeInt(settings.frequencyPercent());
            buf.writeInt(settings.sparklePercent());
            buf.writeInt(settings.color());
        }
    }

    /** Power, sync and colour; the aim stays as the fixture editor set it. */
    public record FloodlightSettings(BlockPos pos, boolean active, boolean syncWithSpeaker, int colorRgb) {
        FloodlightSettings(FriendlyByteBuf buf) {
            this(buf.readBlockPos(), buf.readBoolean(), buf.readBoolean(), buf.readInt());
        }

        void encode(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeBoolean(active);
            buf.writeBoolean(syncWithSpeaker);
            buf.writeInt(colorRgb);
        }
    }
}
