// Stand-in for the host (Minecraft + Forge's IForgeBlockStateModel): the baked model of a block state.
package net.minecraft.client.renderer.block.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public interface BlockStateModel {
    void collectParts(RandomSource random, List<BlockModelPart> parts);

    TextureAtlasSprite particleIcon();

    default List<BlockModelPart> collectParts(RandomSource random) {
        List<BlockModelPart> parts = new ArrayList<>();
        this.collectParts(random, parts);
        return parts;
    }

    default TextureAtlasSprite particleIcon(ModelData data) {
        return this.particleIcon();
    }

    default Collection<ChunkSectionLayer> getRenderTypes(BlockState state, RandomSource random, ModelData data) {
        return List.of(ChunkSectionLayer.SOLID);
    }

    default void collectParts(RandomSource random, List<BlockModelPart> parts, ModelData data, ChunkSectionLayer layer) {
        this.collectParts(random, parts);
    }

    default ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        return modelData;
    }
}
