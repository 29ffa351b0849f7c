// Stand-in for Minecraft's particle types; a plain one is its own options.
package net.minecraft.core.particles;

public record ParticleType(String name) implements ParticleOptions {
}
