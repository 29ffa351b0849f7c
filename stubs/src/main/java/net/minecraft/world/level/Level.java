// Stand-in for Minecraft's Level: the dimension keys.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds only the dimension keys, unlike Minecraft's Level.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Identifier.withDefaultNamespace("the_end"));
}
