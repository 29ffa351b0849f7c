// Stand-in for Minecraft's Blocks (those the host places and the mod fakes).
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false, false);
    public static final Block STONE = new Block("stone", true, false);
    public static final Block LAVA = new Block("lava", false, false);
    public static final Block NETHER_PORTAL = new Block("nether_portal", false, false);
}
