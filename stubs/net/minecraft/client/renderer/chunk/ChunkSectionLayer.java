// Stand-in for the host (Minecraft): the terrain layers a block model part draws into.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    SOLID
}
