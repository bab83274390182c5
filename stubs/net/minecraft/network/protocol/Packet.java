// Stand-in for the host (Minecraft): a game packet for listener type T.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
