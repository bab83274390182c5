// Stand-in for the host (Minecraft): per-level saved data kept by the level's data storage.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    public void setDirty() {
    }
}
