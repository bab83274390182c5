// Stand-in for the host (Minecraft): a resource reload listener; the stand-in runs a reload at once on the calling thread.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager resourceManager);
}
