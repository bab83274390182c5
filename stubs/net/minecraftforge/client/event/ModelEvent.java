// Stand-in for the host (Forge): the model events the mod listens to.
package net.minecraftforge.client.event;

import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class ModelEvent {
    /** Posted after baking; listeners may replace the baked models. */
    public static class ModifyBakingResult extends ModelEvent {
        private final ModelBakery.BakingResult results;

        public ModifyBakingResult(ModelBakery.BakingResult results) {
            this.results = results;
        }

        public static EventBus<ModifyBakingResult> getBus(BusGroup modBusGroup) {
            return EventBus.create(modBusGroup, ModifyBakingResult.class);
        }

        public ModelBakery.BakingResult getResults() {
            return results;
        }
    }

    /** Registers standalone state definitions (no model is baked from them here). */
    public static class RegisterModelStateDefinitions extends ModelEvent {
        public static EventBus<RegisterModelStateDefinitions> getBus(BusGroup modBusGroup) {
            return EventBus.create(modBusGroup, RegisterModelStateDefinitions.class);
        }

        public void register(Identifier id, StateDefinition<Block, BlockState> definition) {
        }
    }

    /** Registers custom geometry loaders (no model json is read here). */
    public static class RegisterGeometryLoaders extends ModelEvent {
        public static EventBus<RegisterGeometryLoaders> getBus(BusGroup modBusGroup) {
            return EventBus.create(modBusGroup, RegisterGeometryLoaders.class);
        }

        public void register(Identifier key, IGeometryLoader loader) {
        }
    }
}
