/*
 * Drives a short-lived spark that moves under its own drag and gravity, fades out over its
 * lifetime and twinkles, while keeping a static count of sparks not yet removed. Provider builds
 * each spark from the spawn position and velocity, and the constructor adds it to the count. A
 * caller may then call configure to replace lifetime, size, alpha, color and sparkle strength.
 * Each tick derives alpha and quad size from age, and remove takes the spark off the count once,
 * guarded by a per-instance flag.
 */
package com.example.stagebox.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/// Short-lived spark particle.
///
/// @apiNote Owns particle age, drag, sparkle flicker, and the shared active count.
public final class StageBoxSparkParticle extends SingleQuadParticle {
    /// Light particle drag that lets sparks decelerate quickly.
    static final double DRAG = 0.986;
    /// Small downward pull that gives spark trajectories a believable arc.
    static final double GRAVITY = 0.040;

    /// Shared count of sparks that have not been removed yet.
    private static int activeCount;

    private final SpriteSet spriteSet;
    /**
     * Defaults for size, alpha and sparkle strength, used until configure overrides them.
     */
    private float baseSize = 0.055F;
    private float baseAlpha = 0.95F;
    private float sparkleStrength = 1.0F;
    private final float sparklePhase;
    private final float sparkleFrequency;
    /**
     * Cleared on the first remove, so any later remove call cannot decrement the shared count
     * again.
     */
    private boolean counted = true;

    private StageBoxSparkParticle(ClientLevel level,
                                  double x,
                                  double y,
                                  double z,
                                  double velocityX,
                                  double velocityY,
                                  double velocityZ,
                                  SpriteSet spriteSet) {
        super(level, x, y, z, spriteSet.get(0, 1));
        this.xd = velocityX;
        this.yd = velocityY;
        this.zd = velocityZ;
        this.spriteSet = spriteSet;
        // A random phase in [0, 2π) keeps sparks spawned together from flickering in step.
        this.sparklePhase = this.random.nextFloat() * (float)(Math.PI * 2.0);
        // Flicker speed in radians per tick, drawn from [0.7, 1.55).
        this.sparkleFrequency = 0.7F + this.random.nextFloat() * 0.85F;
        // Neutral friction, zero built-in gravity and no collision leave DRAG and GRAVITY in tick
        // as the only forces on motion.
        this.friction = 1.0F;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        this.lifetime = 48;
        this.quadSize = this.baseSize;
        this.alpha = this.baseAlpha;
        this.setSprite(spriteSet.get(this.random));
        activeCount++;
    }

    /// Configures a freshly allocated spark with shape and color.
    ///
    /// @param lifetimeTicks total render ticks before removal
    /// @param size base quad size before scale fade and sparkle pulse
    /// @param alpha base alpha before fade and sparkle pulse
    /// @param color packed RGB color override
    /// @param sparklePercent twinkle intensity in percent
    /// @apiNote Lifetime, size and alpha are clamped to fixed ranges.
    public void configure(int lifetimeTicks, float size, float alpha, int color, int sparklePercent) {
        this.lifetime = Mth.clamp(lifetimeTicks, 5, 140);
        this.baseSize = Mth.clamp(size, 0.025F, 0.13F);
        this.baseAlpha = Mth.clamp(alpha, 0.15F, 1.0F);
        // Not clamped here; tick caps its effect, so 100 gives 1.0 and anything from 200 up
        // behaves the same.
        this.sparkleStrength = sparklePercent / 100.0F;
        // Splits packed RGB into 0..1 channels and ignores the top byte, e.g. 0xFF8000 gives r
        // 1.0, g about 0.50, b 0.0.
        this.rCol = ((color >>> 16) & 0xFF) / 255.0F;
        this.gCol = ((color >>> 8) & 0xFF) / 255.0F;
        this.bCol = (color & 0xFF) / 255.0F;
        this.quadSize = this.baseSize;
        this.alpha = this.baseAlpha;
        // Picks the frame for the current age in place of the random sprite set in the
        // constructor.
        this.setSpriteFromAge(this.spriteSet);
    }

    public static int getActiveCount() {
        return activeCount;
    }

    public static void clearActiveCount() {
        activeCount = 0;
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // The check uses age before the increment, so with a lifetime of 48 the spark is removed
        // on its 49th tick.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        this.move(this.xd, this.yd, this.zd);
        this.xd *= DRAG;
        this.zd *= DRAG;
        // Drag is applied before gravity, so a spark at rest falls at 0.04, then at 0.0794 on the
        // next tick.
        this.yd = this.yd * DRAG - GRAVITY;
        this.setSpriteFromAge(this.spriteSet);

        // The fade holds at 1 until 65% of life, falls linearly to 0.82 at 80%, then eases to 0;
        // at 90% life t is 0.5, smoothstep gives 0.5 and fade is 0.41.
        float life = (float)this.age / this.lifetime;
        float fade;
        if (life <= 0.65F) {
            fade = 1.0F;
        } else if (life <= 0.80F) {
            fade = Mth.lerp((life - 0.65F) / 0.15F, 1.0F, 0.82F);
        } else {
            fade = 0.82F * (1.0F - (float)smoothstep(Mth.clamp((life - 0.80F) / 0.20F, 0.0F, 1.0F)));
        }

        float sparkle = 1.0F;
        if (this.sparkleStrength > 0.0F) {
            float raw = 0.5F + 0.5F * Mth.sin(this.age * this.sparkleFrequency + this.sparklePhase);
            // Mixes from 1 toward a wave between 0.55 and 1.0, with weight strength × 0.28 capped
            // at 0.56; at strength 1 and the wave's low point sparkle is 1 − 0.28 × 0.45 = 0.874.
            sparkle = Mth.lerp(Mth.clamp(this.sparkleStrength * 0.28F, 0.0F, 0.56F), 1.0F, 0.55F + raw * 0.45F);
        }
        this.alpha = this.baseAlpha * fade * sparkle;
        // Size tracks sparkle: at sparkle 1 the quad is 1.12 × base and at 0.874 about 1.08 ×
        // base.
        this.quadSize = this.baseSize * (0.82F + 0.30F * sparkle);
    }

    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Packs maximum block and sky light, so sparks stay fully bright in the dark.
        return 0xF000F0;
    }

    @Override
    public void remove() {
        if (this.counted) {
            // The floor at zero keeps the count from going negative when sparks outlive a
            // clearActiveCount call.
            activeCount = Math.max(0, activeCount - 1);
            this.counted = false;
        }
        super.remove();
    }

    private static double smoothstep(double t) {
        return t * t * (3.0 - 2.0 * t);
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public Provider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle createParticle(SimpleParticleType type,
                                       ClientLevel level,
                                       double x,
                                       double y,
                                       double z,
                                       double xSpeed,
                                       double ySpeed,
                                       double zSpeed,
                                       RandomSource random) {
            // The random source passed in goes unused; each spark draws from its own random.
            return new StageBoxSparkParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
        }
    }
}
