package com.example.stagebox.pixel;

import com.example.stagebox.block.PixelLightBlock;
import com.example.stagebox.block.entity.PixelLightBlockEntity;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

// Face-adjacent pixel lights form one group; its settings live on the root (lowest Y, X, Z) block entity.
public final class PixelLightNetworkManager {
    public static final Comparator<BlockPos> ROOT_ORDER = Comparator.comparingInt(BlockPos::getY)
            .thenComparingInt(BlockPos::getX)
            .thenComparingInt(BlockPos::getZ);

    private static final Map<Level, LevelState> LEVELS = new WeakHashMap<>();

    private PixelLightNetworkManager() {
    }

    // The group each pixel belonged to at the last regrouping, so a new root can take its settings
    private record GroupMemory(BlockPos rootPos, PixelLightSettings settings, @Nullable BlockPos controllerPos) {
    }

    private static final class LevelState {
        private final Set<BlockPos> pending = new LinkedHashSet<>();
        private final Map<BlockPos, GroupMemory> memory = new HashMap<>();
    }

    // positions are sorted in root order; the first one is the root
    public record PixelLightComponent(List<BlockPos> positions) {
        public BlockPos rootPos() {
            return positions.get(0);
        }

        @Nullable
        public PixelLightBlockEntity root(Level level) {
            return level.getBlockEntity(rootPos()) instanceof PixelLightBlockEntity root ? root : null;
        }

        public PixelLightSettings settings(Level level) {
            PixelLightBlockEntity root = root(level);
            return root == null ? PixelLightSettings.defaults() : root.getSettings();
        }

        @Nullable
        public BlockPos controllerPos(Level level) {
            PixelLightBlockEntity root = root(level);
            return root == null ? null : root.getSyncControllerPos();
        }
    }

    @Nullable
    public static PixelLightComponent findComponent(Level level, BlockPos pos) {
        if (!PixelLightBlock.isPixelLight(level.getBlockState(pos))) {
            return null;
        }
        Set<BlockPos> found = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        found.add(pos.immutable());
        queue.add(pos.immutable());
        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                if (!found.contains(next) && PixelLightBlock.isPixelLight(level.getBlockState(next))) {
                    found.add(next);
                    queue.add(next);
                }
            }
        }
        List<BlockPos> positions = new ArrayList<>(found);
        positions.sort(ROOT_ORDER);
        return new PixelLightComponent(positions);
    }

    public static List<PixelLightComponent> getLoadedComponents(Level level) {
        List<PixelLightComponent> components = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        for (PixelLightBlockEntity pixel : PixelLightBlockEntity.getLoadedPixels(level)) {
            if (seen.contains(pixel.getBlockPos())) {
                continue;
            }
            PixelLightComponent component = findComponent(level, pixel.getBlockPos());
            if (component != null) {
                seen.addAll(component.positions());
                components.add(component);
            }
        }
        return components;
    }

    public static void applySettings(Level level, PixelLightComponent component, PixelLightSettings settings,
                                     @Nullable BlockPos controllerPos) {
        PixelLightBlockEntity root = component.root(level);
        if (root == null) {
            return;
        }
        if (root.storeGroupState(settings, controllerPos)) {
            root.syncRootState();
        }
        remember(state(level), component, root);
    }

    public static void markTopologyChanged(Level level, BlockPos pos) {
        if (!level.isClientSide()) {
            state(level).pending.add(pos.immutable());
        }
    }

    public static void markChunkTopologyChanged(Level level, BlockPos pos) {
        markTopologyChanged(level, pos);
    }

    public static void processPendingTopologyChanges(Level level) {
        LevelState state = LEVELS.get(level);
        if (state == null || state.pending.isEmpty()) {
            return;
        }
        List<BlockPos> changed = new ArrayList<>(state.pending);
        state.pending.clear();
        List<BlockPos> candidates = new ArrayList<>();
        for (BlockPos pos : changed) {
            StageBoxSpeakerWireNetwork.markNetworkChanged(level, pos);
            if (!PixelLightBlock.isPixelLight(level.getBlockState(pos))) {
                state.memory.remove(pos);
            }
            candidates.add(pos);
            for (Direction direction : Direction.values()) {
                candidates.add(pos.relative(direction));
            }
        }
        Set<BlockPos> seen = new HashSet<>();
        for (BlockPos candidate : candidates) {
            PixelLightComponent component = seen.contains(candidate) ? null : findComponent(level, candidate);
            if (component != null) {
                seen.addAll(component.positions());
                regroup(level, state, component);
            }
        }
    }

    private static void regroup(Level level, LevelState state, PixelLightComponent component) {
        PixelLightBlockEntity root = component.root(level);
        if (root == null) {
            return;
        }
        // A root that was a member of another group, or a new unset root, takes the settings of the group it came from
        GroupMemory own = state.memory.get(component.rootPos());
        GroupMemory source = own != null && !own.rootPos().equals(component.rootPos()) ? own : null;
        if (own == null && !root.hasStoredSettings()) {
            for (BlockPos pos : component.positions()) {
                source = state.memory.get(pos);
                if (source != null) {
                    break;
                }
            }
        }
        if (source != null && root.storeGroupState(source.settings(), source.controllerPos())) {
            root.syncRootState();
        }
        remember(state, component, root);
    }

    private static void remember(LevelState state, PixelLightComponent component, PixelLightBlockEntity root) {
        GroupMemory memory = new GroupMemory(component.rootPos(), root.getSettings(), root.getSyncControllerPos());
        for (BlockPos pos : component.positions()) {
            state.memory.put(pos, memory);
        }
    }

    private static LevelState state(Level level) {
        return LEVELS.computeIfAbsent(level, ignored -> new LevelState());
    }

    public static void clearLevel(Level level) {
        LEVELS.remove(level);
    }
}
