package com.example.stagebox.client.particle;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.entity.SparkFountainBlockEntity;
import com.example.stagebox.spark.SparkFountainSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Client emission of spark fountains, shaped by height, width, intensity, density, duration, frequency, sparkle and colour. */
public final class SparkFountainClientManager {
    static final double MAX_SPARKS_PER_TICK = 12.0;
    static final int PER_TICK_LIMIT = 16;
    static final int BURST_INTERVAL_TICKS = 20;
    static final int MAX_ACTIVE_SPARKS = 1500;

    private SparkFountainClientManager() {
    }

    public static void processFountain(Level level, BlockPos pos, BlockState state, SparkFountainBlockEntity fountain) {
        SparkFountainSettings settings = fountain.getSettings();
        if (!settings.active()) {
            fountain.resetClientEmission();
            return;
        }

        double rate = MAX_SPARKS_PER_TICK * settings.densityPercent() / 100.0 * settings.frequencyPercent() / 100.0;
        int limit = PER_TICK_LIMIT;
        if (settings.mode() == 1) {
            // Bursts: a second's worth of sparks at once.
            boolean burst = level.getGameTime() % BURST_INTERVAL_TICKS == 0;
            rate = burst ? rate * BURST_INTERVAL_TICKS : 0.0;
            limit = PER_TICK_LIMIT * BURST_INTERVAL_TICKS;
        }
        int count = Math.min(fountain.accumulateClientEmission(rate, limit),
                MAX_ACTIVE_SPARKS - StageBoxSparkParticle.getActiveCount());

        // Mode 2 cascades down from the base; the others shoot up to about the set height.
        boolean cascade = settings.mode() == 2;
        double width = 0.01 + 0.12 * settings.widthPercent() / 100.0;
        double speed = cascade ? -0.02 : Math.sqrt(2.0 * StageBoxSparkParticle.GRAVITY * settings.heightBlocks()) * 1.1;
        float intensity = settings.intensityPercent() / 100.0F;
        RandomSource random = level.getRandom();
        for (int i = 0; i < count; i++) {
            Particle particle = Minecraft.getInstance().particleEngine.createParticle(StageBox.SPARK_PARTICLE.get(),
                    pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 0.2,
                    pos.getY() + (cascade ? -0.05 : 1.0),
                    pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.2,
                    random.nextGaussian() * width,
                    speed * (0.85 + 0.15 * random.nextDouble()),
                    random.nextGaussian() * width);
            if (particle instanceof StageBoxSparkParticle spark) {
                spark.configure(settings.durationTicks(), 0.03F + 0.07F * intensity, 0.35F + 0.65F * intensity,
                        settings.color(), settings.sparklePercent());
            }
        }
    }

    public static void clear(Level level) {
        StageBoxSparkParticle.clearActiveCount();
    }
}
