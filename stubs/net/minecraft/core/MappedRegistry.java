// Stand-in for the host (Minecraft): a registry backed by an insertion-ordered map.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class MappedRegistry<T> implements Registry<T> {
    final Map<Identifier, T> byId = new LinkedHashMap<>();

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
