// Stand-in for the host (Minecraft + Forge): one part of a baked block model.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public interface BlockModelPart {
    List<BakedQuad> getQuads(@Nullable Direction side);

    boolean useAmbientOcclusion();

    TextureAtlasSprite particleIcon();

    default ChunkSectionLayer layer() {
        return ChunkSectionLayer.SOLID;
    }

    default ChunkSectionLayer layerFast() {
        return this.layer();
    }
}
