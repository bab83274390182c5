// Stand-in for the host (Forge): the registry implementation; one per registry key, kept in creation order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    static final Map<ResourceKey<?>, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> registryKey;
    private final Map<Identifier, V> values = new LinkedHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<V>> registryKey) {
        this.registryKey = registryKey;
    }

    @SuppressWarnings("unchecked")
    static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> registryKey) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(registryKey,
                key -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    /** What the loader does at registration: posts a RegisterEvent per registry, in creation order. */
    public static void postRegisterEvents(BusGroup modBusGroup) {
        for (ForgeRegistry<?> registry : REGISTRIES.values()) {
            RegisterEvent.getBus(modBusGroup).post(new RegisterEvent(registry));
        }
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return registryKey;
    }

    public void register(Identifier key, V value) {
        values.put(key, value);
    }

    @Override
    public V getValue(Identifier key) {
        return values.get(key);
    }

    @Override
    public Set<Identifier> getKeys() {
        return values.keySet();
    }

    @Override
    public Collection<V> getValues() {
        return values.values();
    }
}
