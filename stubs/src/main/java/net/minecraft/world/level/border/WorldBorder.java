// Stand-in for Minecraft's WorldBorder: a square centred on 0,0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double size = 59999968;

    /**
     * Unlike Minecraft's, this notifies no border listeners.
     */
    public void setSize(double size) { this.size = size; }

    public boolean isWithinBounds(BlockPos pos) {
        double half = size / 2;
        return pos.getX() >= -half && pos.getX() < half && pos.getZ() >= -half && pos.getZ() < half;
    }
}
