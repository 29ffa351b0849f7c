// Stand-in for Minecraft's ColorParticleOption.
package net.minecraft.core.particles;

public record ColorParticleOption(ParticleType type, int color) implements ParticleOptions {
    public static ColorParticleOption create(ParticleType type, int color) {
        return new ColorParticleOption(type, color);
    }
}
