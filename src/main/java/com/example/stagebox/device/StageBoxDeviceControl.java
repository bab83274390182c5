package com.example.stagebox.device;

import com.example.stagebox.block.entity.PixelLightBlockEntity;
import com.example.stagebox.block.entity.SmokeMachineBlockEntity;
import com.example.stagebox.block.entity.SparkFountainBlockEntity;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.block.entity.StageFloodlightBlockEntity;
import com.example.stagebox.block.entity.StageLightBlockEntity;
import com.example.stagebox.block.entity.TrackingSpotlightBlockEntity;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** The devices a speaker's wire network reaches, by id, and switching a set of them on or off. */
public final class StageBoxDeviceControl {
    private StageBoxDeviceControl() {
    }

    /** Every device on the speaker's network; a pixel-light group by its root. */
    public static Map<StageBoxDeviceId, BlockEntity> connected(StageBoxSpeakerBlockEntity speaker) {
        StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot network = StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker);
        Map<StageBoxDeviceId, BlockEntity> devices = new LinkedHashMap<>();
        put(devices, StageBoxDeviceId.Kind.STAGE_LIGHT, network.stageLights());
        for (BlockPos root : network.pixelLightRoots()) {
            if (speaker.getLevel().getBlockEntity(root) instanceof PixelLightBlockEntity pixel) {
                devices.put(new StageBoxDeviceId(StageBoxDeviceId.Kind.PIXEL_LIGHT, root), pixel);
            }
        }
        put(devices, StageBoxDeviceId.Kind.SMOKE_MACHINE, network.smokeMachines());
        put(devices, StageBoxDeviceId.Kind.SPARK_FOUNTAIN, network.sparkFountains());
        put(devices, StageBoxDeviceId.Kind.TRACKING_SPOTLIGHT, network.trackingSpotlights());
        put(devices, StageBoxDeviceId.Kind.FLOODLIGHT, network.floodlights());
        return devices;
    }

    private static void put(Map<StageBoxDeviceId, BlockEntity> devices, StageBoxDeviceId.Kind kind, List<? extends BlockEntity> found) {
        for (BlockEntity device : found) {
            devices.put(new StageBoxDeviceId(kind, device.getBlockPos()), device);
        }
    }

    /** Switches each connected target through its own setter, with the anchor as controller; true if anything changed. */
    public static boolean applyGroupPower(StageBoxSpeakerBlockEntity anchor, Set<StageBoxDeviceId> targets,
            Map<StageBoxDeviceId, BlockEntity> connected, boolean on) {
        BlockPos controller = anchor.getBlockPos();
        boolean speakerActive = anchor.isActive();
        boolean changed = false;
        for (StageBoxDeviceId id : targets) {
            BlockEntity device = connected.get(id);
            if (device instanceof StageLightBlockEntity light) {
                boolean before = light.isActive();
                light.applyPowerCommand(on, controller);
                changed |= before != light.isActive();
            } else if (device instanceof PixelLightBlockEntity pixel) {
                var before = pixel.getSettings();
                PixelLightBlockEntity.applySettingsForGroup(pixel, pixel.getSettings().withActive(on), controller);
                changed |= !before.equals(pixel.getSettings());
            } else if (device instanceof SmokeMachineBlockEntity machine) {
                var before = machine.getSettings();
                machine.applySettings(machine.getSettings().withActive(on), controller, speakerActive);
                changed |= !before.equals(machine.getSettings());
            } else if (device instanceof SparkFountainBlockEntity fountain) {
                var before = fountain.getSettings();
                fountain.applySettings(fountain.getSettings().withActive(on), controller, speakerActive);
                changed |= !before.equals(fountain.getSettings());
            } else if (device instanceof TrackingSpotlightBlockEntity spotlight) {
                var before = spotlight.getSettings();
                spotlight.applySettings(spotlight.getSettings().withActive(on), controller, speakerActive);
                changed |= !before.equals(spotlight.getSettings());
            } else if (device instanceof StageFloodlightBlockEntity floodlight) {
                var before = floodlight.getSettings();
                floodlight.applySettings(floodlight.getSettings().withActive(on), controller, speakerActive);
                changed |= !before.equals(floodlight.getSettings());
            }
        }
        return changed;
    }
}
