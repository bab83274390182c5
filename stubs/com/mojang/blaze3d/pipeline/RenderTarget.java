// Stand-in for the host (Minecraft): a render target (no GPU memory).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
}
