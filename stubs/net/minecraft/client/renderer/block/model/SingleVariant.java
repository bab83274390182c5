// Stand-in for the host (Minecraft): a block-state model with one part.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public record SingleVariant(BlockModelPart model) implements BlockStateModel {
    @Override
    public void collectParts(RandomSource random, List<BlockModelPart> parts) {
        parts.add(this.model);
    }

    @Override
    public TextureAtlasSprite particleIcon() {
        return this.model.particleIcon();
    }
}
