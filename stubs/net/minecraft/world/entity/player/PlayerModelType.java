// Stand-in for the host (Minecraft): the player skin models.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
}
