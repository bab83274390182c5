// Stand-in for the host (Minecraft): a player as the client sees it, twin of a ServerPlayer of the same JVM.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    protected final ServerPlayer serverPlayer;

    protected AbstractClientPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
    }

    /** The server side of this player (one JVM holds both). */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }

    @Override
    public GameType gameMode() {
        return serverPlayer.gameMode();
    }
}
