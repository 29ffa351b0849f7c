// Stand-in for Minecraft's LivingEntity: effects with durations that count down.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(ServerLevel level, UUID uuid) {
        super(level, uuid);
    }

    /**
     * Always returns true and replaces any instance of the same effect, whereas Minecraft merges
     * with the existing one and may refuse it.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffectsMap() {
        return effects;
    }

    /** Host: effects count down one tick. */
    protected void tickEffects() {
        effects.values().removeIf(e -> !e.tick());
    }
}
