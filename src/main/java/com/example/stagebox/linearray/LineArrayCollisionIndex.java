package com.example.stagebox.linearray;

import com.example.stagebox.block.entity.LineArraySpeakerBlockEntity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

/** Line-array cabinets per level; nothing reads it: the block's dynamic shape carries a moved cabinet's collision out of its cell. */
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
}
