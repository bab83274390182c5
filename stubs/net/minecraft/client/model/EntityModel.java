// Stand-in for the host (Minecraft): an entity model posed from a render state.
package net.minecraft.client.model;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class EntityModel<S extends EntityRenderState> {
}
