// Stand-in for the host (Minecraft): loot parameters (only the builder type is handed around).
package net.minecraft.world.level.storage.loot;

public class LootParams {
    public static class Builder {
    }
}
