// Stand-in for the host (Minecraft): registry lookups handed to save/load code (nothing is looked up here).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
