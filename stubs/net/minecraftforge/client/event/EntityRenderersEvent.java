// Stand-in for the host (Forge): the entity and block-entity renderer events.
package net.minecraftforge.client.event;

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

    /** Lets mods add layers to the entity and player renderers (the stand-in builds none). */
    public static class AddLayers extends EntityRenderersEvent {
        public static EventBus<AddLayers> getBus(BusGroup modBusGroup) {
            return EventBus.create(modBusGroup, AddLayers.class);
        }

        public EntityRenderer<?, ?> getEntityRenderer(EntityType<?> entityType) {
            return null;
        }

        public Set<PlayerModelType> getModelTypes() {
            return Set.of();
        }

        public EntityRenderer<?, ?> getPlayerRenderer(PlayerModelType modelType) {
            return null;
        }
    }
}
