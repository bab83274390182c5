// Stand-in for the host (Minecraft): the baked models; the missing model is a plain unit cube.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.block.model.SimpleModelWrapper;
import net.minecraft.client.renderer.block.model.SingleVariant;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

public class ModelManager {
    private final BlockStateModel missingModel = createMissingModel();
    private final BlockModelShaper blockModelShaper = new BlockModelShaper(this.missingModel);

    public BlockModelShaper getBlockModelShaper() {
        return this.blockModelShaper;
    }

    public BlockStateModel getMissingBlockStateModel() {
        return this.missingModel;
    }

    private static BlockStateModel createMissingModel() {
        TextureAtlasSprite sprite = new TextureAtlasSprite(TextureAtlas.LOCATION_BLOCKS, new SpriteContents(Identifier.withDefaultNamespace("missingno")));
        List<BakedQuad> quads = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            Vector3f[] corners = new Vector3f[4];
            float side = direction.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0F : 0.0F;
            for (int i = 0; i < 4; i++) {
                float a = i == 1 || i == 2 ? 1.0F : 0.0F;
                float b = i >= 2 ? 1.0F : 0.0F;
                corners[i] = switch (direction.getAxis()) {
                    case X -> new Vector3f(side, b, a);
                    case Y -> new Vector3f(a, side, b);
                    case Z -> new Vector3f(a, b, side);
                };
            }
            quads.add(new BakedQuad(corners[0], corners[1], corners[2], corners[3],
                    UVPair.pack(0.0F, 0.0F), UVPair.pack(1.0F, 0.0F), UVPair.pack(1.0F, 1.0F), UVPair.pack(0.0F, 1.0F),
                    -1, direction, sprite, true, 0, true));
        }
        return new SingleVariant(new SimpleModelWrapper(quads, true, sprite));
    }
}
