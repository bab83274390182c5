// Stand-in for the host (Minecraft): base of sound instances; every event resolves to one unstreamed sound of its name.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.ConstantFloat;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected Sound sound;
    protected final Identifier location;
    protected float volume;
    protected double x;
    protected double y;
    protected double z;

    protected AbstractSoundInstance(SoundEvent soundEvent, SoundSource source, RandomSource random) {
        this(soundEvent.location(), source, random);
    }

    protected AbstractSoundInstance(Identifier location, SoundSource source, RandomSource random) {
        this.location = location;
    }

    @Override
    public WeighedSoundEvents resolve(SoundManager soundManager) {
        this.sound = new Sound(this.location, ConstantFloat.of(1.0F), ConstantFloat.of(1.0F), 1, Sound.Type.SOUND_EVENT, false, false, 16);
        return new WeighedSoundEvents(this.location, null);
    }

    @Override
    public Sound getSound() {
        return this.sound;
    }

    @Override
    public boolean isLooping() {
        return false;
    }
}
