package com.example.stagebox.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModelPart;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

/// Keeps the geometry a renderer emits during extract, per render type, and replays it on submit.
/// Vertices are stored already transformed by the extract-time pose, so submit only adds the block's pose.
public class StageBoxGeometryRenderState extends BlockEntityRenderState implements MultiBufferSource {
    private final Map<RenderType, Recorder> buffers = new LinkedHashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        return this.buffers.computeIfAbsent(renderType, type -> new Recorder());
    }

    public void clear() {
        this.buffers.clear();
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector) {
        this.buffers.forEach((type, recorder) -> collector.submitCustomGeometry(poseStack, type,
                (pose, consumer) -> recorder.calls.forEach(call -> call.accept(pose, consumer))));
    }

    public void captureBlockModel(PoseStack.Pose pose, RenderType renderType, BlockStateModel model,
                                  float red, float green, float blue, int light, int overlay) {
        VertexConsumer consumer = this.getBuffer(renderType);
        for (BlockModelPart part : model.collectParts(RandomSource.create(42L))) {
            for (Direction direction : Direction.values()) {
                for (BakedQuad quad : part.getQuads(direction)) {
                    consumer.putBulkData(pose, quad, red, green, blue, 1.0F, light, overlay);
                }
            }
            for (BakedQuad quad : part.getQuads(null)) {
                consumer.putBulkData(pose, quad, red, green, blue, 1.0F, light, overlay);
            }
        }
    }

    private static final class Recorder implements VertexConsumer {
        private final List<BiConsumer<PoseStack.Pose, VertexConsumer>> calls = new ArrayList<>();

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            this.calls.add((pose, consumer) -> consumer.addVertex(pose, x, y, z));
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            this.calls.add((pose, consumer) -> consumer.setColor(red, green, blue, alpha));
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            this.calls.add((pose, consumer) -> consumer.setUv(u, v));
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            this.calls.add((pose, consumer) -> consumer.setUv1(u, v));
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            this.calls.add((pose, consumer) -> consumer.setUv2(u, v));
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            this.calls.add((pose, consumer) -> consumer.setNormal(pose, x, y, z));
            return this;
        }

        @Override
        public VertexConsumer setLineWidth(float width) {
            this.calls.add((pose, consumer) -> consumer.setLineWidth(width));
            return this;
        }
    }
}
