// Stand-in for the host (Minecraft): what an entity renderer extracted for one frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
}
