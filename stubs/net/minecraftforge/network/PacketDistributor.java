// Stand-in for the host (Forge): where a message goes. To the server it comes from the local player's server twin.
package net.minecraftforge.network;

import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public final class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER =
            new PacketDistributor<>(input -> new PacketTarget(Minecraft.getInstance().player.serverPlayer()));
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> new PacketTarget(null));

    private final Function<T, PacketTarget> target;

    private PacketDistributor(Function<T, PacketTarget> target) {
        this.target = target;
    }

    public PacketTarget with(T input) {
        return target.apply(input);
    }

    public PacketTarget noArg() {
        return target.apply(null);
    }

    /** The sender seen by the receiving side: the server player for server-bound messages, else null. */
    public record PacketTarget(@Nullable ServerPlayer sender) {
    }
}
