// Stand-in for the host (Forge): the mod-bus config loading/reloading events.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.fml.config.ModConfig;

public abstract class ModConfigEvent {
    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) {
        }

        public static EventBus<Loading> getBus(BusGroup modBusGroup) {
            return EventBus.create(modBusGroup, Loading.class);
        }
    }

    public static class Reloading extends ModConfigEvent {
        public static EventBus<Reloading> getBus(BusGroup modBusGroup) {
            return EventBus.create(modBusGroup, Reloading.class);
        }
    }
}
