// Stand-in for Minecraft's MobEffects (those the mod uses).
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect LEVITATION = new MobEffect("levitation");
    public static final MobEffect NAUSEA = new MobEffect("nausea");
    public static final MobEffect SLOW_FALLING = new MobEffect("slow_falling");
}
