// Stand-in for the host (Minecraft): a player's inventory (only the selected hotbar item is used).
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private ItemStack selectedItem = ItemStack.EMPTY;

    public Inventory(Player player) {
    }

    public ItemStack getSelectedItem() {
        return selectedItem;
    }

    public ItemStack setSelectedItem(ItemStack stack) {
        ItemStack previous = selectedItem;
        selectedItem = stack;
        return previous;
    }
}
