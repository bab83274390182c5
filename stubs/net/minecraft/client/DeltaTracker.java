// Stand-in for the host (Minecraft): the frame's partial-tick source.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = ignoreFrozen -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);
}
