// Stand-in for the host (Forge): the mod-bus client setup event.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public static EventBus<FMLClientSetupEvent> getBus(BusGroup modBusGroup) {
        return EventBus.create(modBusGroup, FMLClientSetupEvent.class);
    }
}
