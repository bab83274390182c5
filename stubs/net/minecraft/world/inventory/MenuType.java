// Stand-in for the host (Minecraft + Forge patch): a menu type holding its client-side factory.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    /** Forge: builds the client menu from the extra data the server wrote. */
    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        return ((IContainerFactory<T>) constructor).create(containerId, inventory, extraData);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
    }
}
