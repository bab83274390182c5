// Stand-in for the host (Minecraft): the frame graph's level render targets.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.ResourceHandle;

public class LevelTargetBundle {
    public ResourceHandle<RenderTarget> main;
}
