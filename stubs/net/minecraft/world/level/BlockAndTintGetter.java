// Stand-in for the host (Minecraft): a BlockGetter used for tinting and meshing.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
