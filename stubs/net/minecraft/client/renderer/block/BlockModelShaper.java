// Stand-in for the host (Minecraft): baked models by block state; states without one get the missing model.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    private final Map<BlockState, BlockStateModel> modelByStateCache = new HashMap<>();
    private final BlockStateModel missingModel;

    public BlockModelShaper(BlockStateModel missingModel) {
        this.missingModel = missingModel;
    }

    public BlockStateModel getBlockModel(BlockState state) {
        return this.modelByStateCache.getOrDefault(state, this.missingModel);
    }

    public void replaceCache(Map<BlockState, BlockStateModel> models) {
        this.modelByStateCache.clear();
        this.modelByStateCache.putAll(models);
    }
}
