package com.example.stagebox.light;

import com.example.stagebox.block.DjControllerBlock;
import com.example.stagebox.block.StageBoxSpeakerBlock;
import com.example.stagebox.block.entity.DjControllerBlockEntity;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/// Server-side queues for speakers and DJ controllers loaded from disk: their `ACTIVE` state (and so their
/// light) is set again from the block entity, and a DJ controller gets its missing wing parts back.
public final class StageBoxEmitterLighting {
    private static final Map<Level, Set<BlockPos>> EMITTERS = new WeakHashMap<>();
    private static final Map<Level, Set<BlockPos>> DJ_REPAIRS = new WeakHashMap<>();

    private StageBoxEmitterLighting() {
    }

    public static void queue(Level level, BlockPos pos) {
        add(EMITTERS, level, pos);
    }

    public static void queueDjRepair(Level level, BlockPos pos) {
        add(DJ_REPAIRS, level, pos);
    }

    public static void cancelDjRepair(@Nullable Level level, BlockPos pos) {
        Set<BlockPos> repairs = DJ_REPAIRS.get(level);
        if (repairs != null) {
            repairs.remove(pos);
        }
    }

    public static void process(ServerLevel level) {
        Set<BlockPos> repairs = DJ_REPAIRS.remove(level);
        if (repairs != null) {
            for (BlockPos pos : repairs) {
                if (level.hasChunkAt(pos)) {
                    DjControllerBlock.ensureCollisionParts(level, pos, level.getBlockState(pos));
                }
            }
        }
        Set<BlockPos> emitters = EMITTERS.remove(level);
        if (emitters == null) {
            return;
        }
        for (BlockPos pos : emitters) {
            if (!level.hasChunkAt(pos)) {
                continue;
            }
            if (level.getBlockEntity(pos) instanceof StageBoxSpeakerBlockEntity speaker) {
                setActive(level, pos, StageBoxSpeakerBlock.ACTIVE, speaker.isActive());
            } else if (level.getBlockEntity(pos) instanceof DjControllerBlockEntity controller) {
                setActive(level, pos, DjControllerBlock.ACTIVE, controller.isNetworkPlaying());
            }
        }
    }

    public static void clear(ServerLevel level) {
        EMITTERS.remove(level);
        DJ_REPAIRS.remove(level);
    }

    private static void add(Map<Level, Set<BlockPos>> queue, Level level, BlockPos pos) {
        queue.computeIfAbsent(level, key -> new HashSet<>()).add(pos.immutable());
    }

    private static void setActive(ServerLevel level, BlockPos pos, BooleanProperty property, boolean active) {
        BlockState state = level.getBlockState(pos);
        if (state.getValue(property) != active) {
            level.setBlock(pos, state.setValue(property, active), Block.UPDATE_ALL);
        }
        level.getLightEngine().checkBlock(pos);
    }
}
