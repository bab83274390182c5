// Stand-in for the host (Minecraft): the built-in render types, one instance per texture.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    private static RenderType get(String name, RenderPipeline pipeline, Identifier texture) {
        return TYPES.computeIfAbsent(name + "/" + texture, key -> RenderType.create(name, RenderSetup.builder(pipeline).createRenderSetup()));
    }

    public static RenderType entitySolid(Identifier texture) {
        return get("entity_solid", RenderPipelines.ENTITY_SOLID, texture);
    }

    public static RenderType entityCutoutNoCull(Identifier texture) {
        return get("entity_cutout_no_cull", RenderPipelines.ENTITY_CUTOUT_NO_CULL, texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return get("entity_translucent", RenderPipelines.ENTITY_TRANSLUCENT, texture);
    }

    public static RenderType text(Identifier texture) {
        return get("text", RenderPipelines.TEXT, texture);
    }

    public static RenderType textPolygonOffset(Identifier texture) {
        return get("text_polygon_offset", RenderPipelines.TEXT_POLYGON_OFFSET, texture);
    }

    public static RenderType lightning() {
        return get("lightning", RenderPipelines.LIGHTNING, null);
    }

    public static RenderType lines() {
        return get("lines", RenderPipelines.LINES, null);
    }
}
