// Stand-in for Minecraft's BlockStateProperties (horizontal facing only).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing");
}
