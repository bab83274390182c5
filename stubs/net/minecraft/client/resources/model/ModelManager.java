// Stand-in for the host (Minecraft): the baked models; the missing model has no quads (nothing is drawn).
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.block.model.SimpleModelWrapper;
import net.minecraft.client.renderer.block.model.SingleVariant;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public class ModelManager {
    private final BlockStateModel missingModel = new SingleVariant(new SimpleModelWrapper(List.of(), true,
            new TextureAtlasSprite(TextureAtlas.LOCATION_BLOCKS, new SpriteContents(Identifier.withDefaultNamespace("missingno")))));
    private final BlockModelShaper blockModelShaper = new BlockModelShaper(this.missingModel);

    public BlockModelShaper getBlockModelShaper() {
        return this.blockModelShaper;
    }

    public BlockStateModel getMissingBlockStateModel() {
        return this.missingModel;
    }
}
