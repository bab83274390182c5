// Stand-in for the host (Minecraft): the frame's submit storage; custom geometry is drawn at once into vertices per render type.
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

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last().copy(), new VertexRecorder(this.vertices.computeIfAbsent(renderType, type -> new ArrayList<>())));
    }

    @Override
    public <S extends EntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                                                          int light, int overlay, int tintedColor) {
    }

    public Map<RenderType, List<VertexRecorder.Vertex>> getVertices() {
        return this.vertices;
    }

    public int vertexCount() {
        return this.vertices.values().stream().mapToInt(List::size).sum();
    }
}
