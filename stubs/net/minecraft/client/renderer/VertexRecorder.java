// Stand-in helper (not in Minecraft): a vertex consumer that keeps every vertex it is handed.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

public record VertexRecorder(List<VertexRecorder.Vertex> out) implements VertexConsumer {
    public static final class Vertex {
        public float x, y, z, u, v, normalX, normalY, normalZ;
        public int color = -1, overlay, light;
    }

    private Vertex last() {
        return this.out.get(this.out.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        Vertex vertex = new Vertex();
        vertex.x = x;
        vertex.y = y;
        vertex.z = z;
        this.out.add(vertex);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        this.last().color = alpha << 24 | red << 16 | green << 8 | blue;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        this.last().u = u;
        this.last().v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        this.last().overlay = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        this.last().light = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        this.last().normalX = x;
        this.last().normalY = y;
        this.last().normalZ = z;
        return this;
    }
}
