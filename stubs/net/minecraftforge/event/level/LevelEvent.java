// Stand-in for the host (Forge): level events.
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class LevelEvent {
    private final LevelAccessor level;

    public LevelEvent(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public static class Unload extends LevelEvent {
        public static final EventBus<Unload> BUS = EventBus.create(Unload.class);

        public Unload(LevelAccessor level) {
            super(level);
        }
    }
}
