// Stand-in for the host (Forge): EventBus 7's bus for cancellable events; a Predicate listener returning true cancels.
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Predicate;

public final class CancellableEventBus<T> extends EventBus<T> {
    public static <T> CancellableEventBus<T> create(Class<T> type) {
        return create(BusGroup.DEFAULT, type);
    }

    @SuppressWarnings("unchecked")
    public static <T> CancellableEventBus<T> create(BusGroup group, Class<T> type) {
        return (CancellableEventBus<T>) group.buses.computeIfAbsent(type, t -> new CancellableEventBus<>());
    }

    public void addListener(Predicate<T> listener) {
        listeners.add(listener);
    }
}
