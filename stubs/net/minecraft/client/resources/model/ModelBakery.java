// Stand-in for the host (Minecraft): the model bakery; only its baking result is used.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBakery {
    public record BakingResult(Map<BlockState, BlockStateModel> blockStateModels) {
    }
}
