// Stand-in for the host (Minecraft): a sound updated every client tick.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    void tick();
}
