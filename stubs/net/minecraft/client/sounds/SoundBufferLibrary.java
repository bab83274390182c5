// Stand-in for the host (Minecraft): loads sound files; the stand-in has no vanilla decoder, so streams fail.
package net.minecraft.client.sounds;

import java.io.FileNotFoundException;
import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.Identifier;

public class SoundBufferLibrary {
    public CompletableFuture<AudioStream> getStream(Identifier location, boolean looping) {
        return CompletableFuture.failedFuture(new FileNotFoundException(location.toString()));
    }
}
