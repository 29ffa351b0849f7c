// Stand-in for Minecraft's block-update packet.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public record ClientboundBlockUpdatePacket(BlockPos pos, BlockState blockState) implements Packet {
    /** The block as the level holds it. */
    public ClientboundBlockUpdatePacket(ServerLevel level, BlockPos pos) {
        this(pos, level.getBlockState(pos));
    }
}
