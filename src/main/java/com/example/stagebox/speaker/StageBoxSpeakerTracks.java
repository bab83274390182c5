/*
 * Serves the display name, sound event and sound identifier of four music disc tracks by index,
 * clamping any out-of-range index to the nearest valid entry instead of throwing.
 */
package com.example.stagebox.speaker;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public final class StageBoxSpeakerTracks {
    /**
     * Array order fixes the indices 0 to 3, so reordering entries changes which track a stored
     * index selects.
     */
    private static final SpeakerTrack[] TRACKS = new SpeakerTrack[]{
            new SpeakerTrack(Component.literal("Disc 13"), SoundEvents.MUSIC_DISC_13.value(), Identifier.fromNamespaceAndPath("minecraft", "music_disc.13")),
            new SpeakerTrack(Component.literal("Disc Cat"), SoundEvents.MUSIC_DISC_CAT.value(), Identifier.fromNamespaceAndPath("minecraft", "music_disc.cat")),
            new SpeakerTrack(Component.literal("Disc Blocks"), SoundEvents.MUSIC_DISC_BLOCKS.value(), Identifier.fromNamespaceAndPath("minecraft", "music_disc.blocks")),
            new SpeakerTrack(Component.literal("Disc Chirp"), SoundEvents.MUSIC_DISC_CHIRP.value(), Identifier.fromNamespaceAndPath("minecraft", "music_disc.chirp"))
    };

    private StageBoxSpeakerTracks() {
    }

    public static int getTrackCount() {
        return TRACKS.length;
    }

    public static int clampTrackIndex(int index) {
        // With four tracks, -2 becomes 0 and 9 becomes 3.
        return Mth.clamp(index, 0, TRACKS.length - 1);
    }

    public static int getRandomTrackIndex(RandomSource random) {
        // Yields 0 through length minus 1, so the result needs no clamping.
        return random.nextInt(TRACKS.length);
    }

    public static Component getTrackName(int index) {
        return TRACKS[clampTrackIndex(index)].name();
    }

    public static SoundEvent getTrackSound(int index) {
        return TRACKS[clampTrackIndex(index)].sound();
    }

    public static Identifier getTrackSoundId(int index) {
        return TRACKS[clampTrackIndex(index)].soundId();
    }

    /**
     * Keeps label, playable sound and its identifier together so one index selects all three
     * consistently.
     */
    private record SpeakerTrack(Component name, SoundEvent sound, Identifier soundId) {
    }
}
