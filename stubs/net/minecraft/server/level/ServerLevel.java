// Stand-in for the host (Minecraft): the server's level; block changes and block-entity data reach the paired ClientLevel.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private static final Connection CONNECTION = new Connection();
    private final MinecraftServer server;
    private final ClientLevel clientLevel;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ClientLevel clientLevel) {
        super(false);
        this.server = server;
        this.clientLevel = clientLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The client-side twin of this level. */
    public ClientLevel getClientLevel() {
        return clientLevel;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    /** One server tick: game time, block-entity tickers, then LevelTickEvent.Post. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        tickBlockEntities();
        TickEvent.LevelTickEvent.Post.BUS.post(new TickEvent.LevelTickEvent.Post(this));
    }

    @Override
    public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = super.getChunk(x, z);
        clientLevel.getChunk(x, z);
        return chunk;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        boolean changed = super.setBlock(pos, state, flags, recursionLeft);
        syncToClient(pos);
        return changed;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        syncToClient(pos);
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            BlockEntity clientBlockEntity = clientLevel.getBlockEntity(pos);
            if (clientBlockEntity != null && clientBlockEntity.getType() == packet.getType()) {
                clientBlockEntity.onDataPacket(CONNECTION,
                        TagValueInput.create(ProblemReporter.DISCARDING, clientLevel.registryAccess(), packet.getTag()),
                        clientLevel.registryAccess());
            }
        }
    }

    private void syncToClient(BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (clientLevel.getBlockState(pos) != state) {
            clientLevel.setBlock(pos, state, Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        }
    }
}
