// Stand-in for Minecraft's ParticleTypes (the particles the mod sends).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType ENCHANT = new ParticleType("enchant");
    public static final ParticleType PORTAL = new ParticleType("portal");
    public static final ParticleType WITCH = new ParticleType("witch");
    public static final ParticleType ENTITY_EFFECT = new ParticleType("entity_effect");
}
