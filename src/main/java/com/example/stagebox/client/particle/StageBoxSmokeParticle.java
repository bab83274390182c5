package com.example.stagebox.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/// Soft smoke puff that drifts, rises, grows and fades out.
public final class StageBoxSmokeParticle extends SingleQuadParticle {
    static final double DRAG = 0.94;
    static final float BASE_ALPHA = 0.55F;

    private final SpriteSet spriteSet;
    private final float baseSize;
    private float rise = 0.0015F;

    private StageBoxSmokeParticle(ClientLevel level,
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
        this.friction = 1.0F;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        this.lifetime = 80;
        this.baseSize = 0.2F + this.random.nextFloat() * 0.1F;
        this.quadSize = this.baseSize;
        this.alpha = BASE_ALPHA;
        float shade = 0.8F + this.random.nextFloat() * 0.12F;
        this.rCol = shade;
        this.gCol = shade;
        this.bCol = shade;
        this.setSpriteFromAge(spriteSet);
    }

    /// Sets the puff's lifetime and its upward pull per tick.
    public void configure(int lifetimeTicks, float rise) {
        this.lifetime = Mth.clamp(lifetimeTicks, 10, 200);
        this.rise = rise;
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        this.move(this.xd, this.yd, this.zd);
        this.xd *= DRAG;
        this.zd *= DRAG;
        this.yd = this.yd * DRAG + this.rise;
        this.setSpriteFromAge(this.spriteSet);

        float life = (float) this.age / (float) this.lifetime;
        this.quadSize = this.baseSize * (1.0F + 3.0F * life);
        this.alpha = BASE_ALPHA * (1.0F - life * life);
    }

    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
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
            return new StageBoxSmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
        }
    }
}
