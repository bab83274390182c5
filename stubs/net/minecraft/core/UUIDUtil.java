// Stand-in for the host (Minecraft): the UUID codec (four ints, as in vanilla).
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.nbt.IntArrayTag;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.of(
            uuid -> new IntArrayTag(new int[] {
                    (int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
                    (int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()}),
            tag -> {
                int[] ints = ((IntArrayTag) tag).getAsIntArray();
                return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
            });
}
