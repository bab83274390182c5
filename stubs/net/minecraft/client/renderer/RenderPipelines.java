// Stand-in for the host (Minecraft): the built-in render pipelines and snippets.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet MATRICES_FOG_SNIPPET = RenderPipeline.builder().buildSnippet();
    public static final RenderPipeline.Snippet ENTITY_SNIPPET = RenderPipeline.builder(MATRICES_FOG_SNIPPET)
            .withVertexFormat(DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS)
            .buildSnippet();
    public static final RenderPipeline ENTITY_SOLID = entity("entity_solid");
    public static final RenderPipeline ENTITY_CUTOUT_NO_CULL = entity("entity_cutout_no_cull");
    public static final RenderPipeline ENTITY_TRANSLUCENT = entity("entity_translucent");
    public static final RenderPipeline TEXT = pipeline("text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, VertexFormat.Mode.QUADS);
    public static final RenderPipeline TEXT_POLYGON_OFFSET = pipeline("text_polygon_offset", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, VertexFormat.Mode.QUADS);
    public static final RenderPipeline LIGHTNING = pipeline("lightning", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS);
    public static final RenderPipeline LINES = pipeline("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES);

    private static RenderPipeline entity(String name) {
        return RenderPipeline.builder(ENTITY_SNIPPET).withLocation(Identifier.withDefaultNamespace("pipeline/" + name)).build();
    }

    private static RenderPipeline pipeline(String name, VertexFormat format, VertexFormat.Mode mode) {
        return RenderPipeline.builder().withLocation(Identifier.withDefaultNamespace("pipeline/" + name)).withVertexFormat(format, mode).build();
    }
}
