// Stand-in for the host (Minecraft): vanilla particle types the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false) {
    };
}
