// Stand-in for the host (Minecraft): an NBT compound (1.21.5+ accessors).
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(tag -> tag, tag -> (CompoundTag) tag);

    private final Map<String, Tag> tags = new HashMap<>();

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putFloat(String key, float value) {
        put(key, FloatTag.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putLongArray(String key, long[] value) {
        put(key, new LongArrayTag(value));
    }

    private Optional<Number> number(String key) {
        return get(key) instanceof NumericTag tag ? Optional.of(tag.box()) : Optional.empty();
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return number(key).map(value -> value.byteValue() != 0).orElse(fallback);
    }

    public int getIntOr(String key, int fallback) {
        return number(key).map(Number::intValue).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return number(key).map(Number::longValue).orElse(fallback);
    }

    public float getFloatOr(String key, float fallback) {
        return number(key).map(Number::floatValue).orElse(fallback);
    }

    public String getStringOr(String key, String fallback) {
        return get(key) instanceof StringTag tag ? tag.value() : fallback;
    }

    public Optional<long[]> getLongArray(String key) {
        return get(key) instanceof LongArrayTag tag ? Optional.of(tag.getAsLongArray()) : Optional.empty();
    }

    public Optional<ListTag> getList(String key) {
        return get(key) instanceof ListTag tag ? Optional.of(tag) : Optional.empty();
    }

    public ListTag getListOrEmpty(String key) {
        return getList(key).orElseGet(ListTag::new);
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        put(key, codec.encode(value));
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = get(key);
        if (tag == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(codec.decode(tag));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }
}
