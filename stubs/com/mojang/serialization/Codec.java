// Stand-in for the host (Mojang DataFixerUpper): a codec, here encoding straight to and from NBT tags.
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(ByteTag::valueOf, tag -> ((NumericTag) tag).box().byteValue() != 0);
    Codec<Integer> INT = of(IntTag::valueOf, tag -> ((NumericTag) tag).box().intValue());
    Codec<Long> LONG = of(LongTag::valueOf, tag -> ((NumericTag) tag).box().longValue());
    Codec<Float> FLOAT = of(FloatTag::valueOf, tag -> ((NumericTag) tag).box().floatValue());
    Codec<String> STRING = of(StringTag::valueOf, tag -> ((StringTag) tag).value());

    Tag encode(A value);

    /** Throws (e.g. ClassCastException) when the tag does not hold an A. */
    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), tag -> to.apply(decode(tag)));
    }
}
