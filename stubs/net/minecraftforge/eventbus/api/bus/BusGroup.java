// Stand-in for the host (Forge): EventBus 7's BusGroup, holding one bus per event type.
package net.minecraftforge.eventbus.api.bus;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

public final class BusGroup {
    public static final BusGroup DEFAULT = create("default");

    final Map<Class<?>, EventBus<?>> buses = new HashMap<>();
    public static BusGroup create(String name) {
        return new BusGroup();
    }

    /** Adds each static @SubscribeEvent method as a listener of its event's getBus(this), else its BUS. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void register(MethodHandles.Lookup lookup, Class<?> listenerClass) {
        for (Method method : listenerClass.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            try {
                Class<?> type = method.getParameterTypes()[0];
                EventBus bus;
                try {
                    bus = (EventBus) type.getMethod("getBus", BusGroup.class).invoke(null, this);
                } catch (NoSuchMethodException e) {
                    bus = (EventBus) type.getField("BUS").get(null);
                }
                MethodHandle handle = lookup.unreflect(method);
                if (method.getReturnType() == boolean.class) {
                    ((CancellableEventBus) bus).addListener(event -> (boolean) call(handle, event));
                } else {
                    bus.addListener(event -> call(handle, event));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot register " + method, e);
            }
        }
    }

    private static Object call(MethodHandle handle, Object event) {
        try {
            return handle.invoke(event);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }
}
