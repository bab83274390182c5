// Stand-in for the host (Forge): EventBus 7's EventBus, dispatching posted events to its listeners in order.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class EventBus<T> {
    final List<Predicate<T>> listeners = new ArrayList<>();

    public static <T> EventBus<T> create(Class<T> type) {
        return create(BusGroup.DEFAULT, type);
    }

    @SuppressWarnings("unchecked")
    public static <T> EventBus<T> create(BusGroup group, Class<T> type) {
        return (EventBus<T>) group.buses.computeIfAbsent(type, t -> new EventBus<>());
    }

    public void addListener(Consumer<T> listener) {
        listeners.add(event -> {
            listener.accept(event);
            return false;
        });
    }

    /** Runs the listeners; true if one cancelled the event (cancellable buses only). */
    public boolean post(T event) {
        for (Predicate<T> listener : listeners) {
            if (listener.test(event)) {
                return true;
            }
        }
        return false;
    }
}
