// Stand-in for Minecraft's BlockState: a block and, for blocks that have one, its facing.
package net.minecraft.world.level.block.state;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockState(Block getBlock, Direction facing) {
    public boolean isAir() { return getBlock == Blocks.AIR; }
    public boolean blocksMotion() { return getBlock.isSolid(); }

    public boolean hasProperty(Property<?> p) {
        return p == BlockStateProperties.HORIZONTAL_FACING && getBlock.hasFacing();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> p) {
        if (!hasProperty(p)) throw new IllegalArgumentException(getBlock + " has no property " + p.name());
        return (T) facing;
    }

    /**
     * Accepts any property, even on blocks with no facing, where Minecraft throws
     * IllegalArgumentException.
     */
    public BlockState setValue(Property<Direction> p, Direction value) {
        return new BlockState(getBlock, value);
    }
}
