// Stand-in for the host (Minecraft): access to the loaded resource packs.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier location);
}
