// Stand-in for the host (Minecraft): a registry (nothing is registered into the built-in ones here).
package net.minecraft.core;

import java.util.Collections;
import java.util.Iterator;

public class MappedRegistry<T> implements Registry<T> {
    @Override
    public Iterator<T> iterator() {
        return Collections.emptyIterator();
    }
}
