// Stand-in for the host (Minecraft): a model before baking (nothing is baked in the stand-in).
package net.minecraft.client.resources.model;

public interface UnbakedModel {
}
