// Stand-in for Minecraft's SoundEvents (the sounds the mod plays).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Holds only seven sounds, each with an identifier in the default namespace.
 */
public final class SoundEvents {
    public static final SoundEvent ENCHANTMENT_TABLE_USE = of("block.enchantment_table.use");
    public static final SoundEvent BEACON_ACTIVATE = of("block.beacon.activate");
    public static final SoundEvent PORTAL_TRIGGER = of("block.portal.trigger");
    public static final SoundEvent PORTAL_AMBIENT = of("block.portal.ambient");
    public static final SoundEvent PORTAL_TRAVEL = of("block.portal.travel");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = of("block.amethyst_block.resonate");

    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
