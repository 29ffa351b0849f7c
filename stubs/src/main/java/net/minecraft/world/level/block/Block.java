// Stand-in for Minecraft's Block: a name, whether it blocks motion, whether it has a facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final boolean solid;
    private final boolean facing;

    public Block(String name, boolean solid, boolean facing) {
        this.name = name; this.solid = solid; this.facing = facing;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this, facing ? Direction.NORTH : null);
    }

    public boolean isSolid() { return solid; }
    public boolean hasFacing() { return facing; }

    @Override
    public String toString() { return name; }
}
