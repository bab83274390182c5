// Stand-in for the host (Minecraft): the vanilla sound events the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> MUSIC_DISC_13 = disc("13");
    public static final Holder<SoundEvent> MUSIC_DISC_CAT = disc("cat");
    public static final Holder<SoundEvent> MUSIC_DISC_BLOCKS = disc("blocks");
    public static final Holder<SoundEvent> MUSIC_DISC_CHIRP = disc("chirp");

    private static Holder<SoundEvent> disc(String name) {
        return Holder.direct(SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("music_disc." + name)));
    }
}
