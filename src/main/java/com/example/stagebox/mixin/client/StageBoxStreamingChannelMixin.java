/*
 * Restarts OpenAL streaming channels that play a StageBoxOggAudioStream after a buffer underrun. A
 * per-channel flag is set by stop and cleared by play. After each updateStream call, the channel
 * is played again only if its stream is recoverable, the flag is clear, OpenAL reports it stopped,
 * and at least one buffer is queued.
 */
package com.example.stagebox.mixin.client;

import com.example.stagebox.client.sound.StageBoxOggAudioStream;
import com.mojang.blaze3d.audio.Channel;

import net.minecraft.client.sounds.AudioStream;

import org.lwjgl.openal.AL10;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Channel.class)
public abstract class StageBoxStreamingChannelMixin {
    @Unique
    private boolean stagebox$explicitlyStopped;

    @Shadow
    @Final
    private int source;

    @Shadow
    private AudioStream stream;

    @Shadow
    public abstract boolean stopped();

    @Shadow
    public abstract void play();

    /**
     * Injected at HEAD so the flag is set before the channel's own stop logic runs.
     */
    @Inject(method = "stop", at = @At("HEAD"))
    private void stagebox$markExplicitStop(CallbackInfo callback) {
        this.stagebox$explicitlyStopped = true;
    }

    /**
     * This also runs when the underrun hook restarts the channel through play, where the flag is
     * already false.
     */
    @Inject(method = "play", at = @At("HEAD"))
    private void stagebox$markPlaying(CallbackInfo callback) {
        this.stagebox$explicitlyStopped = false;
    }

    @Inject(method = "updateStream", at = @At("RETURN"))
    private void stagebox$resumeStreamAfterUnderrun(CallbackInfo callback) {
        // A source that ran out of data stops on its own; restart it once buffers are queued again,
        // unless it was stopped on purpose.
        if (this.stream instanceof StageBoxOggAudioStream wrapper
                && wrapper.isRecoverable()
                && !this.stagebox$explicitlyStopped
                && this.stopped()
                && AL10.alGetSourcei(this.source, AL10.AL_BUFFERS_QUEUED) > 0) {
            this.play();
        }
    }
}
