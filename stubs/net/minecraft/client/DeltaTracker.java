// Stand-in for the host (Minecraft): the frame's partial-tick source.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);
}
