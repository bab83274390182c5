// Stand-in for the host (Forge): the extra frame-graph passes mods add (none is run here).
package net.minecraftforge.client;

import com.mojang.blaze3d.framegraph.FramePass;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.state.LevelRenderState;

public final class FramePassManager {
    public interface PassDefinition {
        void extracts(LevelTargetBundle output, FramePass pass, DeltaTracker deltaTracker);

        void executes(LevelRenderState frame);
    }
}
