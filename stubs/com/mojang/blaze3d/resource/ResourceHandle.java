// Stand-in for the host (Minecraft): a handle to a frame-graph resource.
package com.mojang.blaze3d.resource;

public interface ResourceHandle<T> {
}
