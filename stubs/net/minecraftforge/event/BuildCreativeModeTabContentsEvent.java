// Stand-in for the host (Forge): the creative-tab contents event (never posted here).
package net.minecraftforge.event;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class BuildCreativeModeTabContentsEvent {
    public static final EventBus<BuildCreativeModeTabContentsEvent> BUS = EventBus.create(BuildCreativeModeTabContentsEvent.class);

    public ResourceKey<CreativeModeTab> getTabKey() {
        return null;
    }

    public void accept(ItemLike item) {
    }

    public void accept(Supplier<? extends ItemLike> item) {
    }
}
