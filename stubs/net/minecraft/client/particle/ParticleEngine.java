// Stand-in for the host (Minecraft): creates particles from their type's provider and ticks the live ones (none is drawn).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final RandomSource random = RandomSource.create();

    public ParticleEngine() {
        // The host's own provider for the vanilla dust the mod spawns
        register(ParticleTypes.DUST, (options, level, x, y, z, xSpeed, ySpeed, zSpeed, random) -> new Particle(level, x, y, z, xSpeed, ySpeed, zSpeed) {
        });
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        this.providers.put(type, provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        this.register(type, registration.create(new MutableSpriteSet()));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) this.providers.get(options.getType());
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xSpeed, ySpeed, zSpeed, this.random);
        if (particle != null) {
            this.add(particle);
        }
        return particle;
    }

    public void add(Particle particle) {
        this.particles.add(particle);
    }

    public void tick() {
        for (Particle particle : List.copyOf(this.particles)) {
            particle.tick();
        }
        this.particles.removeIf(particle -> !particle.isAlive());
    }

    public List<Particle> getParticles() {
        return this.particles;
    }

    public void clearParticles() {
        this.particles.clear();
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        private final TextureAtlasSprite sprite = new TextureAtlasSprite(TextureAtlas.LOCATION_PARTICLES,
                new SpriteContents(Identifier.withDefaultNamespace("generic_0")));

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return this.sprite;
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return this.sprite;
        }
    }
}
