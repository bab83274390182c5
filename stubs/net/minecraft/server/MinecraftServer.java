// Stand-in for the host (Minecraft): the integrated server; its overworld is paired with the client's ClientLevel.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;

public class MinecraftServer {
    private static final int SPAWN_CHUNK_RADIUS = 4;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;

    public MinecraftServer() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = new ClientLevel();
        this.overworld = new ServerLevel(this, minecraft.level);
        for (int x = -SPAWN_CHUNK_RADIUS; x <= SPAWN_CHUNK_RADIUS; x++) {
            for (int z = -SPAWN_CHUNK_RADIUS; z <= SPAWN_CHUNK_RADIUS; z++) {
                overworld.getChunk(x, z);
            }
        }
        ServerStartingEvent.BUS.post(new ServerStartingEvent(this));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Joins a player at (0.5, 0, 0.5); the first one is the client's own Minecraft.getInstance().player. */
    public ServerPlayer addPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld, new GameProfile(id, name));
        playerList.getPlayers().add(player);
        overworld.addNewPlayer(player);
        player.setPos(0.5, 0.0, 0.5);
        return player;
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        overworld.tick(hasTimeLeft);
    }

    /** Leaves the world: the client level, then the server level, are unloaded. */
    public void stopServer() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        LevelEvent.Unload.BUS.post(new LevelEvent.Unload(overworld.getClientLevel()));
        minecraft.level = null;
        minecraft.player = null;
        LevelEvent.Unload.BUS.post(new LevelEvent.Unload(overworld));
    }
}
