// Stand-in for the host (Forge): EventBus 7's bus for cancellable events; a Predicate listener returning true cancels.
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Predicate;

public final class CancellableEventBus<T> extends EventBus<T> {
    @SuppressWarnings("unchecked")
    public static <T> CancellableEventBus<T> create(Class<T> type) {
        return (CancellableEventBus<T>) BusGroup.DEFAULT.buses.computeIfAbsent(type, t -> new CancellableEventBus<>());
    }

    public void addListener(Predicate<T> listener) {
        listeners.add(listener);
    }
}
