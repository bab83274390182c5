// Stand-in for the host (Minecraft): a render pipeline description (no shaders are compiled).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    public record Snippet() {
    }

    public static class Builder {
        public Builder withLocation(Identifier location) {
            return this;
        }

        public Builder withVertexShader(String shader) {
            return this;
        }

        public Builder withFragmentShader(String shader) {
            return this;
        }

        public Builder withSampler(String sampler) {
            return this;
        }

        public Builder withCull(boolean cull) {
            return this;
        }

        public Builder withBlend(BlendFunction blend) {
            return this;
        }

        public Builder withDepthWrite(boolean depthWrite) {
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) {
            return this;
        }

        public Snippet buildSnippet() {
            return new Snippet();
        }

        public RenderPipeline build() {
            return new RenderPipeline();
        }
    }
}
