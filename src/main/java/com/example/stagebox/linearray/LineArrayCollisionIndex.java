package com.example.stagebox.linearray;

import com.example.stagebox.block.entity.LineArraySpeakerBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Line-array cabinets per level, so their world collision can be found even where it leaves the block's cell. */
public final class LineArrayCollisionIndex {
    private static final Map<Level, Set<LineArraySpeakerBlockEntity>> SPEAKERS = new WeakHashMap<>();

    private LineArrayCollisionIndex() {
    }

    public static synchronized void add(LineArraySpeakerBlockEntity speaker) {
        if (speaker.getLevel() != null) {
            SPEAKERS.computeIfAbsent(speaker.getLevel(), level -> new HashSet<>()).add(speaker);
        }
    }

    public static synchronized void remove(LineArraySpeakerBlockEntity speaker) {
        for (Set<LineArraySpeakerBlockEntity> speakers : SPEAKERS.values()) {
            speakers.remove(speaker);
        }
    }

    /** World-space cabinet collisions in this level that touch the area. */
    public static synchronized List<VoxelShape> collisions(Level level, AABB area) {
        List<VoxelShape> shapes = new ArrayList<>();
        for (LineArraySpeakerBlockEntity speaker : SPEAKERS.getOrDefault(level, Collections.emptySet())) {
            VoxelShape shape = speaker.getWorldCollision();
            if (!shape.isEmpty() && shape.bounds().intersects(area)) {
                shapes.add(shape);
            }
        }
        return shapes;
    }
}
