// Stand-in for the host (Forge): a handle to an object a DeferredRegister registers; get() works after registration.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceKey<T> key;
    T value;

    RegistryObject(ResourceKey<T> key) {
        this.key = key;
    }

    @Override
    public T get() {
        return value;
    }

    public Identifier getId() {
        return key.identifier();
    }
}
