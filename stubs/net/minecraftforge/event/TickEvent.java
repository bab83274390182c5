// Stand-in for the host (Forge): the tick events the mod listens to.
package net.minecraftforge.event;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class TickEvent {
    public static final class LevelTickEvent {
        /** Posted after a level ticked. */
        public record Post(Level level) {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }

    public static final class ClientTickEvent {
        /** Posted after the client ticked. */
        public static final class Post {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
            public static final Post INSTANCE = new Post();

            private Post() {
            }
        }
    }
}
