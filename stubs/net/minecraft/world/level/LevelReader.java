// Stand-in for the host (Minecraft): read access to a level.
package net.minecraft.world.level;

public interface LevelReader extends BlockAndTintGetter {
}
