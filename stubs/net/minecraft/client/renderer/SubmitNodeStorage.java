// Stand-in for the host (Minecraft): the frame's submit storage. It draws each custom-geometry submission at once
// into a list of vertices per render type, and keeps each model submission, so tests can count and read them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final Map<RenderType, List<VertexRecorder.Vertex>> vertices = new LinkedHashMap<>();
    private final List<ModelSubmit> models = new ArrayList<>();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last().copy(), new VertexRecorder(this.vertices.computeIfAbsent(renderType, type -> new ArrayList<>())));
    }

    @Override
    public <S extends EntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                                                          int light, int overlay, int tintedColor) {
        this.models.add(new ModelSubmit(model, state, renderType, light, tintedColor));
    }

    public Map<RenderType, List<VertexRecorder.Vertex>> getVertices() {
        return this.vertices;
    }

    public int vertexCount() {
        return this.vertices.values().stream().mapToInt(List::size).sum();
    }

    public record ModelSubmit(EntityModel<?> model, EntityRenderState state, RenderType renderType, int light, int tintedColor) {
    }
}
