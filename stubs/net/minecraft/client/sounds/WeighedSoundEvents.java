// Stand-in for the host (Minecraft): the sounds registered for one sound event.
package net.minecraft.client.sounds;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class WeighedSoundEvents {
    public WeighedSoundEvents(Identifier location, @Nullable String subtitle) {
    }
}
