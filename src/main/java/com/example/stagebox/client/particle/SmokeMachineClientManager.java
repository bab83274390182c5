package com.example.stagebox.client.particle;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.SmokeMachineBlock;
import com.example.stagebox.block.entity.SmokeMachineBlockEntity;
import com.example.stagebox.smoke.SmokeMachineSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Client emission of smoke machines: rate from density, frequency and output speed; mode, spread, rise and lifetime shape the puffs. */
public final class SmokeMachineClientManager {
    static final double MAX_PUFFS_PER_TICK = 6.0;
    static final int PER_TICK_LIMIT = 8;
    /** An active machine that has emitted nothing for this long puffs once anyway. */
    static final long STALL_TICKS = 20L;

    private SmokeMachineClientManager() {
    }

    public static void processMachine(Level level, BlockPos pos, BlockState state, SmokeMachineBlockEntity machine) {
        SmokeMachineSettings settings = machine.getSettings();
        if (!settings.active()) {
            machine.resetClientEmissionState();
            return;
        }

        long gameTime = level.getGameTime();
        double rate = MAX_PUFFS_PER_TICK * settings.densityPercent() / 100.0 * settings.frequencyPercent() / 100.0
                * (0.5 + settings.outputSpeedPercent() / 100.0);
        int count = machine.accumulateClientEmission(rate, PER_TICK_LIMIT);
        if (count == 0 && rate > 0.0 && machine.hasClientEmissionStalled(gameTime, STALL_TICKS)) {
            count = 1;
        }

        // Mode 0 jets out of the front, 1 rises as a column from the top, 2 rolls out low as ground fog.
        Direction facing = state.getValue(SmokeMachineBlock.FACING);
        boolean column = settings.mode() == 1;
        boolean fog = settings.mode() == 2;
        double frontX = column ? 0.0 : facing.getStepX();
        double frontZ = column ? 0.0 : facing.getStepZ();
        double speed = (0.04 + 0.26 * settings.outputSpeedPercent() / 100.0) * (fog ? 0.5 : 1.0);
        double spread = (0.01 + 0.09 * settings.spreadPercent() / 100.0) * (fog ? 2.0 : 1.0);
        float rise = fog ? 0.0F : 0.003F * settings.risePercent() / 100.0F;
        double x = pos.getX() + 0.5 + frontX * 0.55;
        double y = pos.getY() + (column ? 1.05 : fog ? 0.15 : 0.5);
        double z = pos.getZ() + 0.5 + frontZ * 0.55;
        RandomSource random = level.getRandom();
        boolean emitted = false;
        for (int i = 0; i < count; i++) {
            Particle particle = Minecraft.getInstance().particleEngine.createParticle(StageBox.STAGEBOX_SMOKE_PARTICLE.get(),
                    x, y, z,
                    frontX * speed + random.nextGaussian() * spread,
                    (column ? speed : 0.0) + random.nextGaussian() * spread * 0.3,
                    frontZ * speed + random.nextGaussian() * spread);
            if (particle instanceof StageBoxSmokeParticle smoke) {
                smoke.configure(settings.lifetimeTicks() - random.nextInt(settings.lifetimeTicks() / 4 + 1), rise);
                emitted = true;
            }
        }
        if (emitted) {
            machine.recordClientEmission(gameTime);
        }
    }

    // Nothing to drop: a machine's emission state is reset when it is removed
    public static void clear(Level level) {
    }
}
