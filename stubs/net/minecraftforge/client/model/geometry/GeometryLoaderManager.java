// Stand-in for the host (Forge): the registered geometry loaders, gathered by RegisterGeometryLoaders.
package net.minecraftforge.client.model.geometry;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;

public final class GeometryLoaderManager {
    private static final Map<Identifier, IGeometryLoader> LOADERS = new HashMap<>();

    public static void init(BusGroup modBusGroup) {
        ModelEvent.RegisterGeometryLoaders.getBus(modBusGroup).post(new ModelEvent.RegisterGeometryLoaders(LOADERS));
    }
}
