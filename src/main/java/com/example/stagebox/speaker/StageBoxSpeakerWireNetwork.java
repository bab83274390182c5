package com.example.stagebox.speaker;

import com.example.stagebox.block.DjControllerBlock;
import com.example.stagebox.block.DjControllerPartBlock;
import com.example.stagebox.block.SpeakerWireBlock;
import com.example.stagebox.block.StageBoxSpeakerBlock;
import com.example.stagebox.block.StageBoxSpeakerPartBlock;
import com.example.stagebox.block.entity.DjControllerBlockEntity;
import com.example.stagebox.block.entity.PixelLightBlockEntity;
import com.example.stagebox.block.entity.SmokeMachineBlockEntity;
import com.example.stagebox.block.entity.SparkFountainBlockEntity;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.block.entity.StageFloodlightBlockEntity;
import com.example.stagebox.block.entity.StageLightBlockEntity;
import com.example.stagebox.block.entity.TrackingSpotlightBlockEntity;
import com.example.stagebox.pixel.PixelLightNetworkManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/// The speaker-wire network: wires join wires of their colour and the blocks they touch; speakers pass the
/// network on to every wire touching them, other devices (and DJ controllers, group switches) end it.
public final class StageBoxSpeakerWireNetwork {
    private static final Set<Level> PENDING = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Map<Level, Map<BlockPos, StageLightControlState>> STAGE_LIGHT_STATES =
            Collections.synchronizedMap(new WeakHashMap<>());
    /// Lowest Y, then X, then Z first, as StageLightBlockEntity.isControllerBefore orders controllers.
    private static final Comparator<StageBoxSpeakerBlockEntity> SPEAKER_ORDER =
            Comparator.comparing(StageBoxSpeakerBlockEntity::getBlockPos, PixelLightNetworkManager.ROOT_ORDER);
    private static final StageLightControlState DEFAULT_STAGE_LIGHT_STATE = new StageLightControlState(false, false,
            StageLightBlockEntity.DEFAULT_SPEED, StageLightBlockEntity.DEFAULT_BRIGHTNESS,
            StageLightBlockEntity.DEFAULT_BEAM_SIZE, StageLightBlockEntity.DEFAULT_BEAM_RANGE_BLOCKS,
            StageLightBlockEntity.DEFAULT_LASER_COLOR, 0, false);

    private StageBoxSpeakerWireNetwork() {
    }

    public record ConnectedNetworkSnapshot(
            List<StageBoxSpeakerBlockEntity> speakers,
            List<BlockPos> pixelLightRoots,
            List<SmokeMachineBlockEntity> smokeMachines,
            List<SparkFountainBlockEntity> sparkFountains,
            List<StageFloodlightBlockEntity> floodlights,
            List<StageLightBlockEntity> stageLights,
            List<TrackingSpotlightBlockEntity> trackingSpotlights) {
        /// Whether a speaker of the network plays a library song, as StageLightBlockEntity.handleNetworkChanged counts it.
        public boolean playingSong() {
            return speakers.stream().anyMatch(speaker -> speaker.getPlaybackState().isPlaying() && !speaker.getPlayingSongPath().isEmpty());
        }
    }

    public record StageLightControlState(
            boolean active,
            boolean syncWithSpeaker,
            int speedPercent,
            int brightnessPercent,
            int beamSizePercent,
            int beamRangeBlocks,
            int colorRgb,
            int effectMode,
            boolean discoWideSpread) {
        public static StageLightControlState of(StageLightBlockEntity light) {
            return new StageLightControlState(light.isManualActive(), light.isSyncWithSpeaker(), light.getSpeedPercent(),
                    light.getBrightnessPercent(), light.getBeamSizePercent(), light.getBeamRangeBlocks(), light.getColorRgb(),
                    light.getEffectMode(), light.isDiscoWideSpread());
        }
    }

    public static ConnectedNetworkSnapshot findConnectedNetwork(StageBoxSpeakerBlockEntity speaker) {
        return walk(speaker.getLevel(), List.of(speaker.getBlockPos()));
    }

    public static List<StageBoxSpeakerBlockEntity> findConnectedSpeakersFromDj(Level level, BlockPos djPos) {
        BlockState state = level.getBlockState(djPos);
        if (!(state.getBlock() instanceof DjControllerBlock)) {
            return List.of();
        }
        Direction facing = state.getValue(DjControllerBlock.FACING);
        List<BlockPos> ports = new ArrayList<>(DjControllerBlock.getBottomConnectorPositions(djPos, facing));
        for (DjControllerPartBlock.Side side : DjControllerBlock.getMainRowWings()) {
            ports.add(DjControllerBlock.getSideWirePos(djPos, facing, side));
        }
        List<BlockPos> wires = ports.stream().filter(port -> level.getBlockState(port).getBlock() instanceof SpeakerWireBlock
                && Arrays.stream(Direction.values()).anyMatch(direction -> djPos.equals(DjControllerBlock.findConnectedMain(level, port, direction))))
                .toList();
        return walk(level, wires).speakers();
    }

    public static List<StageBoxSpeakerBlockEntity> findConnectedSpeakersFromGroupSwitch(Level level, BlockPos pos) {
        return walk(level, wiresAround(level, pos)).speakers();
    }

    private static ConnectedNetworkSnapshot walk(Level level, List<BlockPos> start) {
        ConnectedNetworkSnapshot network = new ConnectedNetworkSnapshot(new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        Set<BlockPos> visited = new HashSet<>(start);
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(start);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            BlockState state = level.getBlockState(pos);
            List<BlockPos> next = new ArrayList<>();
            if (state.getBlock() instanceof SpeakerWireBlock wire) {
                for (Direction direction : Direction.values()) {
                    BlockPos neighbor = pos.relative(direction);
                    if (wire.connectsTo(level, pos, direction, level.getBlockState(neighbor))) {
                        next.add(neighbor);
                    }
                }
            } else if (state.getBlock() instanceof StageBoxSpeakerBlock || state.getBlock() instanceof StageBoxSpeakerPartBlock) {
                BlockPos mainPos = state.getBlock() instanceof StageBoxSpeakerPartBlock
                        ? StageBoxSpeakerBlock.getMainPos(pos, state.getValue(StageBoxSpeakerPartBlock.FACING))
                        : pos;
                if (level.getBlockEntity(mainPos) instanceof StageBoxSpeakerBlockEntity speaker
                        && !network.speakers().contains(speaker)) {
                    network.speakers().add(speaker);
                    Direction facing = speaker.getBlockState().getValue(StageBoxSpeakerBlock.FACING);
                    next.addAll(wiresAround(level, mainPos));
                    next.addAll(wiresAround(level, StageBoxSpeakerBlock.getPartPos(mainPos, facing)));
                }
            } else {
                addDevice(level, pos, level.getBlockEntity(pos), network);
            }
            for (BlockPos neighbor : next) {
                if (visited.add(neighbor)) {
                    queue.add(neighbor);
                }
            }
        }
        network.speakers().sort(SPEAKER_ORDER);
        return network;
    }

    private static void addDevice(Level level, BlockPos pos, BlockEntity blockEntity, ConnectedNetworkSnapshot network) {
        if (blockEntity instanceof StageLightBlockEntity light) {
            network.stageLights().add(light);
        } else if (blockEntity instanceof SmokeMachineBlockEntity machine) {
            network.smokeMachines().add(machine);
        } else if (blockEntity instanceof SparkFountainBlockEntity fountain) {
            network.sparkFountains().add(fountain);
        } else if (blockEntity instanceof StageFloodlightBlockEntity floodlight) {
            network.floodlights().add(floodlight);
        } else if (blockEntity instanceof TrackingSpotlightBlockEntity spotlight) {
            network.trackingSpotlights().add(spotlight);
        } else if (blockEntity instanceof PixelLightBlockEntity) {
            PixelLightNetworkManager.PixelLightComponent component = PixelLightNetworkManager.findComponent(level, pos);
            if (component != null && !network.pixelLightRoots().contains(component.rootPos())) {
                network.pixelLightRoots().add(component.rootPos());
            }
        }
    }

    private static List<BlockPos> wiresAround(Level level, BlockPos pos) {
        List<BlockPos> wires = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            if (level.getBlockState(pos.relative(direction)).getBlock() instanceof SpeakerWireBlock) {
                wires.add(pos.relative(direction));
            }
        }
        return wires;
    }

    public static void markNetworkChanged(Level level, BlockPos pos) {
        PENDING.add(level);
    }

    public static void markNetworkLoaded(Level level, BlockPos pos) {
        PENDING.add(level);
    }

    public static void processPendingNetworkChanges(Level level) {
        if (!PENDING.remove(level)) {
            return;
        }
        DjControllerBlockEntity.handleNetworkChanged(level);
        PixelLightBlockEntity.handleNetworkChanged(level);
        SmokeMachineBlockEntity.handleNetworkChanged(level);
        SparkFountainBlockEntity.handleNetworkChanged(level);
        StageFloodlightBlockEntity.handleNetworkChanged(level);
        StageLightBlockEntity.handleNetworkChanged(level);
        TrackingSpotlightBlockEntity.handleNetworkChanged(level);
    }

    public static void clearLevel(Level level) {
        PENDING.remove(level);
        STAGE_LIGHT_STATES.remove(level);
    }

    /// The stage-light control state shown for the speaker's network: the one last set on it, kept by the server per
    /// network (by its first speaker) until a light changes, else the settings of its first light that is not
    /// individually controlled (on the client, as it mirrors them), else the defaults.
    public static StageLightControlState stageLightControlState(StageBoxSpeakerBlockEntity speaker) {
        ConnectedNetworkSnapshot network = findConnectedNetwork(speaker);
        StageLightControlState kept = STAGE_LIGHT_STATES.getOrDefault(speaker.getLevel(), Map.of())
                .get(network.speakers().get(0).getBlockPos());
        return kept != null ? kept : network.stageLights().stream()
                .filter(light -> !light.isIndividuallyControlled())
                .findFirst()
                .map(StageLightControlState::of)
                .orElse(DEFAULT_STAGE_LIGHT_STATE);
    }

    /// Applies the state to every light on the speaker's network that is not individually controlled (on the server).
    public static void setStageLightControlState(StageBoxSpeakerBlockEntity speaker, StageLightControlState state) {
        ConnectedNetworkSnapshot network = findConnectedNetwork(speaker);
        for (StageLightBlockEntity light : network.stageLights()) {
            if (!light.isIndividuallyControlled()) {
                light.applyNetworkControlState(state, speaker.getBlockPos(), network.playingSong());
            }
        }
        STAGE_LIGHT_STATES.computeIfAbsent(speaker.getLevel(), level -> new HashMap<>())
                .put(network.speakers().get(0).getBlockPos(), state);
    }

    /// Called on every stage-light state change: the control states the server keeps are dropped.
    public static void markStageLightStateChanged() {
        STAGE_LIGHT_STATES.clear();
    }
}
