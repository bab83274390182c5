// Stand-in for the host (Minecraft): the network connection handed to onDataPacket (one JVM, no socket).
package net.minecraft.network;

public class Connection {
}
