// Stand-in for the host (Minecraft): one sound file of a sound event (only its location and streaming flag matter here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.util.valueproviders.SampledFloat;

public class Sound {
    private final Identifier location;
    private final boolean stream;

    public Sound(Identifier location, SampledFloat volume, SampledFloat pitch, int weight, Type type, boolean stream, boolean preload, int attenuationDistance) {
        this.location = location;
        this.stream = stream;
    }

    public Identifier getPath() {
        return Identifier.fromNamespaceAndPath(this.location.getNamespace(), "sounds/" + this.location.getPath() + ".ogg");
    }

    public boolean shouldStream() {
        return this.stream;
    }

    public enum Type {
        FILE, SOUND_EVENT
    }
}
