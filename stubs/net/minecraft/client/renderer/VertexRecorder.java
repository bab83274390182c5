// Stand-in helper (not in Minecraft): a vertex consumer that keeps a vertex (its position and colour) per addVertex.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import org.joml.Vector3f;

public record VertexRecorder(List<VertexRecorder.Vertex> out) implements VertexConsumer {
    public static final class Vertex {
        public final Vector3f position = new Vector3f();
        public int color = -1;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        this.out.add(new Vertex());
        this.out.get(this.out.size() - 1).position.set(x, y, z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        this.out.get(this.out.size() - 1).color = alpha << 24 | red << 16 | green << 8 | blue;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }
}
