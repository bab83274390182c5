// Stand-in for the host (Minecraft): a source of vertex consumers per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    // Stand-in: keeps every vertex handed to it per render type; endBatch draws nothing and keeps them readable.
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<VertexRecorder.Vertex>> vertices = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return new VertexRecorder(this.vertices.computeIfAbsent(renderType, type -> new ArrayList<>()));
        }

        public void endBatch(RenderType renderType) {
        }

        public Map<RenderType, List<VertexRecorder.Vertex>> getVertices() {
            return this.vertices;
        }
    }
}
