// Stand-in for the host (Forge): the extra frame-graph passes mods add; kept by name.
package net.minecraftforge.client;

import com.mojang.blaze3d.framegraph.FramePass;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.resources.Identifier;

public final class FramePassManager {
    private static final Map<Identifier, PassDefinition> PASSES = new LinkedHashMap<>();

    public static void addPass(Identifier name, PassDefinition definition) {
        PASSES.put(name, definition);
    }

    public interface PassDefinition {
        void extracts(LevelTargetBundle output, FramePass pass, DeltaTracker deltaTracker);

        void executes(LevelRenderState frame);
    }
}
