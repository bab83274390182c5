package com.example.stagebox.client.sound;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.StageBoxSpeakerBlock;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.speaker.StageBoxMusicLibrary;
import com.example.stagebox.speaker.StageBoxSpeakerTracks;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.valueproviders.ConstantFloat;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Plays each active speaker within hearing range of the player: its vanilla track, or its library song streamed. */
public final class StageBoxSpeakerSoundManager {
    private static final double HEARING_RANGE = 64.0;
    // Jukebox loudness: a volume of 4 carries 64 blocks
    private static final float MAX_VOLUME = 4.0F;
    private static final SoundEvent SONG_EVENT = SoundEvent.createVariableRangeEvent(StageBox.id("speaker_song"));
    private static final Map<StageBoxSpeakerBlockEntity, SpeakerSound> PLAYING = new HashMap<>();

    private StageBoxSpeakerSoundManager() {
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            clearAll();
            return;
        }

        List<StageBoxSpeakerBlockEntity> audible = StageBoxSpeakerBlockEntity.getLoadedSpeakers(minecraft.level).stream()
                .filter(speaker -> speaker.isActive()
                        && minecraft.player.distanceToSqr(Vec3.atCenterOf(speaker.getBlockPos())) <= HEARING_RANGE * HEARING_RANGE)
                .toList();
        // A sound stops when its speaker is out of range or off, or plays something else
        PLAYING.values().removeIf(sound -> {
            boolean stale = !audible.contains(sound.speaker) || !sound.source.equals(source(sound.speaker));
            if (stale) {
                minecraft.getSoundManager().stop(sound);
            }
            return stale;
        });
        for (StageBoxSpeakerBlockEntity speaker : audible) {
            if (!PLAYING.containsKey(speaker)) {
                SpeakerSound sound = new SpeakerSound(speaker);
                PLAYING.put(speaker, sound);
                minecraft.getSoundManager().play(sound);
            }
        }
    }

    public static void clearAll() {
        PLAYING.values().forEach(sound -> Minecraft.getInstance().getSoundManager().stop(sound));
        PLAYING.clear();
    }

    private static String source(StageBoxSpeakerBlockEntity speaker) {
        return speaker.getPlayingSongPath().isEmpty() ? "track:" + speaker.getTrackIndex() : "song:" + speaker.getPlayingSongPath();
    }

    private static final class SpeakerSound extends AbstractTickableSoundInstance {
        private final StageBoxSpeakerBlockEntity speaker;
        private final String source;
        @Nullable
        private final Path song;

        SpeakerSound(StageBoxSpeakerBlockEntity speaker) {
            super(speaker.getPlayingSongPath().isEmpty() ? StageBoxSpeakerTracks.getTrackSound(speaker.getTrackIndex()) : SONG_EVENT,
                    SoundSource.RECORDS, SoundInstance.createUnseededRandom());
            this.speaker = speaker;
            this.source = source(speaker);
            this.song = speaker.getPlayingSongPath().isEmpty() ? null : StageBoxMusicLibrary.resolveSong(speaker.getPlayingSongPath());
            Vec3 center = StageBoxSpeakerBlock.getSpeakerCenter(speaker.getBlockPos(), speaker.getBlockState().getValue(StageBoxSpeakerBlock.FACING));
            this.x = center.x;
            this.y = center.y;
            this.z = center.z;
            tick();
        }

        @Override
        public void tick() {
            volume = speaker.getVolumeScale() * MAX_VOLUME;
        }

        @Override
        public WeighedSoundEvents resolve(SoundManager soundManager) {
            if (song == null) {
                return super.resolve(soundManager);
            }
            // A library song has no sound event: it is one streamed sound
            sound = new Sound(location, ConstantFloat.of(1.0F), ConstantFloat.of(1.0F), 1, Sound.Type.FILE, true, false, 16);
            return new WeighedSoundEvents(location, null);
        }

        @Override
        public CompletableFuture<AudioStream> getStream(SoundBufferLibrary soundBuffers, Sound sound, boolean looping) {
            if (song == null) {
                return super.getStream(soundBuffers, sound, looping);
            }
            try {
                return CompletableFuture.completedFuture(new StageBoxOggAudioStream(song, speaker.getPlaybackTicks()));
            } catch (IOException e) {
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
