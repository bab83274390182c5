// Stand-in for the host (Minecraft): the built-in render pipelines and snippets.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet MATRICES_FOG_SNIPPET = RenderPipeline.builder().buildSnippet();
    public static final RenderPipeline.Snippet ENTITY_SNIPPET = RenderPipeline.builder().buildSnippet();
    public static final RenderPipeline ENTITY_SOLID = RenderPipeline.builder().build();
    public static final RenderPipeline ENTITY_CUTOUT_NO_CULL = RenderPipeline.builder().build();
    public static final RenderPipeline ENTITY_TRANSLUCENT = RenderPipeline.builder().build();
    public static final RenderPipeline TEXT = RenderPipeline.builder().build();
    public static final RenderPipeline TEXT_POLYGON_OFFSET = RenderPipeline.builder().build();
    public static final RenderPipeline LIGHTNING = RenderPipeline.builder().build();
    public static final RenderPipeline LINES = RenderPipeline.builder().build();
}
