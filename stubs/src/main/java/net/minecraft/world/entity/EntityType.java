// Stand-in for Minecraft's EntityType (lightning bolts only).
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>(LightningBolt::new);

    private final Function<ServerLevel, T> factory;

    private EntityType(Function<ServerLevel, T> factory) {
        this.factory = factory;
    }

    /**
     * Ignores the spawn reason, and a level that is not a ServerLevel makes the cast throw.
     */
    public T create(Level level, EntitySpawnReason reason) {
        return factory.apply((ServerLevel) level);
    }
}
