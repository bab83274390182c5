// Stand-in for the host (Forge): a registry of objects by id.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    void register(Identifier key, V value);

    V getValue(Identifier key);

    Identifier getKey(V value);

    Set<Identifier> getKeys();

    Collection<V> getValues();
}
