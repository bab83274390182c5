// Stand-in for the host (Minecraft): an entity renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    public void extractRenderState(T entity, S state, float partialTicks) {
    }

    protected int getPackedLightCoords(T entity, float partialTicks) {
        return LightTexture.FULL_BRIGHT;
    }
}
