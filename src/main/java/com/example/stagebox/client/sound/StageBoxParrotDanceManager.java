package com.example.stagebox.client.sound;

import com.example.stagebox.block.StageBoxSpeakerBlock;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.phys.Vec3;

/** Keeps where StageBox music plays, so that parrots near it dance as they do by a jukebox. */
public final class StageBoxParrotDanceManager {
    // A jukebox's party range
    private static final double PARTY_RANGE = 3.46;
    // Read by parrots on the server thread too
    private static volatile List<Vec3> playingSpeakers = List.of();

    private StageBoxParrotDanceManager() {
    }

    public static void tick() {
        List<Vec3> centers = new ArrayList<>();
        if (Minecraft.getInstance().level != null) {
            for (StageBoxSpeakerBlockEntity speaker : StageBoxSpeakerBlockEntity.getLoadedSpeakers(Minecraft.getInstance().level)) {
                if (speaker.isActive()) {
                    centers.add(StageBoxSpeakerBlock.getSpeakerCenter(speaker.getBlockPos(), speaker.getBlockState().getValue(StageBoxSpeakerBlock.FACING)));
                }
            }
        }
        playingSpeakers = List.copyOf(centers);
    }

    public static boolean isStageBoxMusicNearby(Parrot parrot) {
        for (Vec3 center : playingSpeakers) {
            if (center.closerThan(parrot.position(), PARTY_RANGE)) {
                return true;
            }
        }
        return false;
    }

    public static void clear() {
        playingSpeakers = List.of();
    }
}
