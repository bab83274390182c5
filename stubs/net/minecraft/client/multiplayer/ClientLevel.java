// Stand-in for the host (Minecraft): the client's level, fed by the server level's block updates.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    private static final int ANIMATE_TICK_RANGE = 32;
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    @Override
    public List<AbstractClientPlayer> players() {
        return players;
    }

    public void addEntity(Entity entity) {
        if (entity instanceof AbstractClientPlayer player) {
            players.add(player);
        }
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
    }

    public void tickEntities() {
        tickBlockEntities();
    }

    /** Runs animateTick of every block within 32 blocks of the given position (the game samples random ones). */
    public void animateTick(int x, int y, int z) {
        List<Map.Entry<BlockPos, BlockState>> blocks = new ArrayList<>();
        for (LevelChunk chunk : loadedChunks()) {
            for (BlockPos pos : chunk.getBlockStates().keySet()) {
                if (Math.abs(pos.getX() - x) <= ANIMATE_TICK_RANGE && Math.abs(pos.getY() - y) <= ANIMATE_TICK_RANGE
                        && Math.abs(pos.getZ() - z) <= ANIMATE_TICK_RANGE) {
                    blocks.add(Map.entry(pos, chunk.getBlockState(pos)));
                }
            }
        }
        for (Map.Entry<BlockPos, BlockState> block : blocks) {
            block.getValue().getBlock().animateTick(block.getValue(), this, block.getKey(), random);
        }
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
