// Stand-in for the host (Minecraft): plays sound instances (no audio device), keeping each with its stream if streamed.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

import org.jetbrains.annotations.Nullable;

public class SoundManager {
    private final SoundBufferLibrary soundBuffers = new SoundBufferLibrary();
    private final Map<SoundInstance, AudioStream> playing = new LinkedHashMap<>();

    public void play(SoundInstance instance) {
        instance.resolve(this);
        Sound sound = instance.getSound();
        this.playing.put(instance, null);
        if (sound != null && sound.shouldStream()) {
            instance.getStream(this.soundBuffers, sound, instance.isLooping())
                    .thenAccept(stream -> this.playing.replace(instance, stream));
        }
    }

    public void stop(SoundInstance instance) {
        if (this.playing.containsKey(instance)) {
            close(this.playing.remove(instance));
        }
    }

    public void tick(boolean paused) {
        for (SoundInstance instance : List.copyOf(this.playing.keySet())) {
            if (instance instanceof TickableSoundInstance tickable && !paused) {
                tickable.tick();
            }
        }
    }

    public List<SoundInstance> getPlaying() {
        return List.copyOf(this.playing.keySet());
    }

    @Nullable
    public AudioStream getStream(SoundInstance instance) {
        return this.playing.get(instance);
    }

    private static void close(@Nullable AudioStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
    }
}
