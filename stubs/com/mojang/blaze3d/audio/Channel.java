// Stand-in for the host (Minecraft): an OpenAL source playing a stream (no audio device; play/stop only flip a flag).
package com.mojang.blaze3d.audio;

import net.minecraft.client.sounds.AudioStream;

public class Channel {
    private final int source;
    private AudioStream stream;
    private boolean playing;

    public Channel(int source) {
        this.source = source;
    }

    public void play() {
        this.playing = true;
    }

    public void stop() {
        this.playing = false;
    }

    public boolean stopped() {
        return !this.playing;
    }

    public void updateStream() {
    }
}
