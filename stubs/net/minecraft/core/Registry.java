// Stand-in for the host (Minecraft): a registry of values by id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Registry<T> extends Iterable<T> {
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        ((MappedRegistry<V>) registry).byId.put(id, value);
        return value;
    }
}
