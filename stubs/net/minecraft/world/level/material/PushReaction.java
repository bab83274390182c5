// Stand-in for the host (Minecraft): how a block reacts to pistons.
package net.minecraft.world.level.material;

public enum PushReaction {
    DESTROY
}
