// Stand-in for Minecraft's MobEffectInstance: an effect whose duration counts down.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible,
                             boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
    }

    public MobEffect getEffect() { return effect; }

    /** Host: one tick passes; false once it has run out. */
    public boolean tick() { return --duration > 0; }

    @Override
    public String toString() { return effect.name() + " " + amplifier + " (" + duration + "t)"; }
}
