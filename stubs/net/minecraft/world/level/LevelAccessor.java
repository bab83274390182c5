// Stand-in for the host (Minecraft): read/write access to a level.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader, ScheduledTickAccess {
}
