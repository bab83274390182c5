// Stand-in for the host (Minecraft): how a render type draws (pipeline and textures; nothing reaches a GPU).
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class RenderSetup {
    final Map<String, Identifier> textures;

    private RenderSetup(RenderPipeline pipeline, Map<String, Identifier> textures) {
        this.textures = textures;
    }

    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public enum OutlineProperty {
        NONE, IS_OUTLINE, AFFECTS_OUTLINE
    }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private final Map<String, Identifier> textures = new HashMap<>();

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder withTexture(String sampler, Identifier texture) {
            this.textures.put(sampler, texture);
            return this;
        }

        public Builder useLightmap() {
            return this;
        }

        public Builder useOverlay() {
            return this;
        }

        public Builder affectsCrumbling() {
            return this;
        }

        public Builder sortOnUpload() {
            return this;
        }

        public Builder bufferSize(int size) {
            return this;
        }

        public Builder setOutline(OutlineProperty outline) {
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(this.pipeline, Map.copyOf(this.textures));
        }
    }
}
