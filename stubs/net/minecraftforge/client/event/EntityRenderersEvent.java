// Stand-in for the host (Forge): the entity and block-entity renderer events.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class EntityRenderersEvent {
    /** Registers block-entity renderers (handed to BlockEntityRenderers). */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public static EventBus<RegisterRenderers> getBus(BusGroup modBusGroup) {
            return EventBus.create(modBusGroup, RegisterRenderers.class);
        }

        public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
                BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
            BlockEntityRenderers.register(type, provider);
        }
    }

    /** Lets mods add layers to the built entity and player renderers. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers;
        private final Map<PlayerModelType, EntityRenderer<?, ?>> playerRenderers;

        public AddLayers(Map<EntityType<?>, EntityRenderer<?, ?>> renderers,
                Map<PlayerModelType, EntityRenderer<?, ?>> playerRenderers) {
            this.renderers = renderers;
            this.playerRenderers = playerRenderers;
        }

        public static EventBus<AddLayers> getBus(BusGroup modBusGroup) {
            return EventBus.create(modBusGroup, AddLayers.class);
        }

        public EntityRenderer<?, ?> getEntityRenderer(EntityType<?> entityType) {
            return renderers.get(entityType);
        }

        public Set<PlayerModelType> getModelTypes() {
            return playerRenderers.keySet();
        }

        public EntityRenderer<?, ?> getPlayerRenderer(PlayerModelType modelType) {
            return playerRenderers.get(modelType);
        }
    }
}
