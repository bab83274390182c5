// Stand-in for the host (Minecraft): a registry of values by id.
package net.minecraft.core;

public interface Registry<T> extends Iterable<T> {
}
