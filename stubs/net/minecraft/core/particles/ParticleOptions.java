// Stand-in for the host (Minecraft): the options of a particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
