// Stand-in for the host (Forge): a received custom payload and its handling context.
package net.minecraftforge.event.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public class CustomPayloadEvent {
    public static class Context {
        private final @Nullable ServerPlayer sender;

        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player on the server; null on the client. */
        public @Nullable ServerPlayer getSender() {
            return sender;
        }

        /** One JVM, one thread: the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
