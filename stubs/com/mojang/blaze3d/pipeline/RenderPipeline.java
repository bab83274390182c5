// Stand-in for the host (Minecraft): a render pipeline description (no shaders are compiled).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;

    private RenderPipeline(Identifier location, VertexFormat vertexFormat, VertexFormat.Mode vertexFormatMode) {
        this.location = location;
    }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) {
            builder.vertexFormat = snippet.vertexFormat() != null ? snippet.vertexFormat() : builder.vertexFormat;
            builder.mode = snippet.mode() != null ? snippet.mode() : builder.mode;
        }
        return builder;
    }

    @Override
    public String toString() {
        return String.valueOf(this.location);
    }

    public record Snippet(VertexFormat vertexFormat, VertexFormat.Mode mode) {
    }

    public static class Builder {
        private Identifier location;
        private VertexFormat vertexFormat;
        private VertexFormat.Mode mode;

        public Builder withLocation(Identifier location) {
            this.location = location;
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
            this.vertexFormat = format;
            this.mode = mode;
            return this;
        }

        public Snippet buildSnippet() {
            return new Snippet(this.vertexFormat, this.mode);
        }

        public RenderPipeline build() {
            return new RenderPipeline(this.location, this.vertexFormat, this.mode);
        }
    }
}
