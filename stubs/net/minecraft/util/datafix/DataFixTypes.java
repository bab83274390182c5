// Stand-in for the host (Minecraft): data fixer categories (nothing is fixed here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
