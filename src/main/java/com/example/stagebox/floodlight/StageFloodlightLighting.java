package com.example.stagebox.floodlight;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.StageFloodlightBlock;
import com.example.stagebox.block.entity.FloodlightLightBlockEntity;
import com.example.stagebox.block.entity.StageFloodlightBlockEntity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/** Projects floodlight beams as invisible light blocks where they meet a surface; the work runs on the level tick. */
public final class StageFloodlightLighting {
    private static final Map<Level, Set<BlockPos>> PENDING_SOURCES = new WeakHashMap<>();
    private static final Map<Level, Set<BlockPos>> PENDING_CELLS = new WeakHashMap<>();

    private StageFloodlightLighting() {
    }

    public static void queue(Level level, BlockPos source) {
        PENDING_SOURCES.computeIfAbsent(level, key -> new HashSet<>()).add(source.immutable());
    }

    public static void onSourceLoad(ServerLevel level, StageFloodlightBlockEntity source) {
        queue(level, source.getBlockPos());
    }

    // Broken or unloaded: the next pass clears a broken source and keeps an unloaded one.
    public static void onSourceUnload(ServerLevel level, BlockPos source) {
        queue(level, source);
    }

    public static void onChunkLoad(ServerLevel level, LevelChunk chunk) {
        FloodlightLightData data = FloodlightLightData.get(level);
        long key = chunk.getPos().toLong();
        Set<BlockPos> cells = PENDING_CELLS.computeIfAbsent(level, ignored -> new HashSet<>());
        cells.addAll(data.inChunk(key));
        data.sourcesInChunk(key).forEach(source -> queue(level, source));
        // Floodlights in the chunk queue themselves as their block entities load
        for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
            if (blockEntity instanceof FloodlightLightBlockEntity) {
                cells.add(blockEntity.getBlockPos().immutable());
            }
        }
    }

    public static void processPending(ServerLevel level) {
        Set<BlockPos> sources = PENDING_SOURCES.remove(level);
        Set<BlockPos> cells = PENDING_CELLS.remove(level);
        if (sources == null && cells == null) {
            return;
        }
        FloodlightLightData data = FloodlightLightData.get(level);
        Set<BlockPos> affected = cells == null ? new HashSet<>() : cells;
        if (sources != null) {
            for (BlockPos source : sources) {
                if (level.isLoaded(source)) {
                    affected.addAll(data.replace(source, project(level, source)));
                }
            }
        }
        for (BlockPos pos : affected) {
            reconcile(level, data, pos);
        }
    }

    public static void clearLevel(ServerLevel level) {
        PENDING_SOURCES.remove(level);
        PENDING_CELLS.remove(level);
    }

    // One light block in front of each surface the beam's rays hit; none for a source that is off or gone.
    private static Set<BlockPos> project(ServerLevel level, BlockPos source) {
        Set<BlockPos> lights = new HashSet<>();
        BlockState state = level.getBlockState(source);
        if (!(state.getBlock() instanceof StageFloodlightBlock block)
                || !(level.getBlockEntity(source) instanceof StageFloodlightBlockEntity floodlight)
                || !floodlight.getSettings().active()) {
            return lights;
        }
        StageFloodlightSettings settings = floodlight.getSettings();
        StageFloodlightBlock.Tier tier = block.tier();
        // Same turns as StageFloodlightBlockEntityRenderer: facing, then yaw, then pitch of a lens facing north.
        Vector3d aim = new Vector3d(0.0, 0.0, -1.0)
                .rotateX(Math.toRadians(settings.pitchDegrees()))
                .rotateY(Math.toRadians(180.0F - state.getValue(StageFloodlightBlock.FACING).toYRot() - settings.yawDegrees()));
        Vector3d side = new Vector3d(aim).cross(0.0, 1.0, 0.0);
        if (side.lengthSquared() < 1.0E-6) {
            side.set(1.0, 0.0, 0.0);
        }
        side.normalize();
        Vector3d up = new Vector3d(side).cross(aim);
        double cone = Math.toRadians(tier.coneDegrees);
        for (int i = 0; i < tier.rays; i++) {
            // Rays spread evenly over the cone (golden-angle spiral).
            double radius = cone * Math.sqrt((i + 0.5) / tier.rays);
            double angle = i * 2.39996;
            Vector3d ray = new Vector3d(aim).mul(Math.cos(radius))
                    .add(new Vector3d(side).mul(Math.cos(angle) * Math.sin(radius)))
                    .add(new Vector3d(up).mul(Math.sin(angle) * Math.sin(radius)));
            BlockPos hit = trace(level, source, ray, tier.rangeBlocks);
            if (hit != null) {
                lights.add(hit);
            }
        }
        return lights;
    }

    // The last air cell before the ray meets a block, or null if it meets none within range.
    @Nullable
    private static BlockPos trace(ServerLevel level, BlockPos source, Vector3d ray, int range) {
        BlockPos last = null;
        for (double distance = 0.5; distance <= range; distance += 0.25) {
            BlockPos cell = BlockPos.containing(source.getX() + 0.5 + ray.x * distance,
                    source.getY() + 0.5 + ray.y * distance, source.getZ() + 0.5 + ray.z * distance);
            if (cell.equals(source) || cell.equals(last)) {
                continue;
            }
            if (!level.isLoaded(cell)) {
                return null;
            }
            BlockState state = level.getBlockState(cell);
            if (!state.isAir() && !state.is(StageBox.FLOODLIGHT_LIGHT.get())) {
                return last;
            }
            last = cell;
        }
        return null;
    }

    private static void reconcile(ServerLevel level, FloodlightLightData data, BlockPos pos) {
        if (!level.isLoaded(pos)) {
            return;
        }
        BlockState state = level.getBlockState(pos);
        if (data.desired(pos)) {
            if (state.isAir()) {
                level.setBlock(pos, StageBox.FLOODLIGHT_LIGHT.get().defaultBlockState(), Block.UPDATE_ALL);
            }
        } else if (state.is(StageBox.FLOODLIGHT_LIGHT.get())) {
            level.removeBlock(pos, false);
        }
        data.reconciled(pos);
    }
}
