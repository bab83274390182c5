// Stand-in for the host (Minecraft): how a render type draws (nothing reaches a GPU).
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderSetup {
    public static Builder builder(RenderPipeline pipeline) {
        return new Builder();
    }

    public enum OutlineProperty {
        AFFECTS_OUTLINE
    }

    public static final class Builder {
        public Builder withTexture(String sampler, Identifier texture) {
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
            return new RenderSetup();
        }
    }
}
