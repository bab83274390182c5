// Stand-in for the host (Minecraft): access to scheduled block ticks (none are scheduled by the mod).
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
