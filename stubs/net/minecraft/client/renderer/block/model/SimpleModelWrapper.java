// Stand-in for the host (Minecraft): a model part made of a fixed list of unculled quads.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public record SimpleModelWrapper(List<BakedQuad> quads, boolean useAmbientOcclusion, TextureAtlasSprite particleIcon) implements BlockModelPart {
    @Override
    public List<BakedQuad> getQuads(@Nullable Direction side) {
        return side == null ? this.quads : List.of();
    }
}
