// Stand-in for the host (Minecraft): one pass of the frame graph.
package com.mojang.blaze3d.framegraph;

import com.mojang.blaze3d.resource.ResourceHandle;

public interface FramePass {
    <T> ResourceHandle<T> readsAndWrites(ResourceHandle<T> handle);
}
