// Stand-in for the host (Forge): lets mods add frame-graph passes.
package net.minecraftforge.client.event;

import net.minecraft.resources.Identifier;
import net.minecraftforge.client.FramePassManager;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class AddFramePassEvent {
    public static EventBus<AddFramePassEvent> getBus(BusGroup modBusGroup) {
        return EventBus.create(modBusGroup, AddFramePassEvent.class);
    }

    public void addPass(Identifier name, FramePassManager.PassDefinition definition) {
    }
}
