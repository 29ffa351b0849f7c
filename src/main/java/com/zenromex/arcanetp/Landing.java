package com.zenromex.arcanetp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Chooses where an arriving player lands. A spot is safe when the block under the feet blocks
 * motion and the feet and head blocks are air. Spots are returned as the bottom centre of the
 * feet block.
 */
public final class Landing {
    private static final Direction[] HORIZONTAL = {
        Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST
    };

    private Landing() {
    }

    /**
     * A random safe spot within {@code offset} blocks of the anchor, at its feet height ±1. The
     * anchor's own column is skipped so the arrival lands beside the player, not inside them.
     * Falls back to the anchor's exact position, so it never returns null.
     */
    public static Vec3 pick(ServerLevel level, ServerPlayer anchor, double offset) {
        List<BlockPos> safe = new ArrayList<>();
        for (BlockPos feet : around(anchor.blockPosition(), offset, false)) {
            if (isSafe(level, feet)) safe.add(feet);
        }
        if (safe.isEmpty()) {
            return new Vec3(anchor.getX(), anchor.getY(), anchor.getZ());
        }
        return Vec3.atBottomCenterOf(safe.get(ThreadLocalRandom.current().nextInt(safe.size())));
    }

    /**
     * In front of the waystone first (when its facing is known), then its other horizontal
     * sides, then the nearest safe spot within {@code offset}. Null when there is none.
     */
    public static Vec3 pickForWaystone(ServerLevel level, BlockPos waystonePos, Direction facing, double offset) {
        if (facing != null) {
            BlockPos front = waystonePos.relative(facing);
            if (isSafe(level, front)) return Vec3.atBottomCenterOf(front);
        }
        for (Direction d : HORIZONTAL) {
            if (d == facing) continue;
            BlockPos side = waystonePos.relative(d);
            if (isSafe(level, side)) return Vec3.atBottomCenterOf(side);
        }
        // The waystone's own column is solid, so it is left out of the wider search.
        return nearestSafe(level, waystonePos, offset, false);
    }

    /** The spot itself if safe, else the nearest safe spot beside it within {@code offset}, else null. */
    public static Vec3 pickAtOrBeside(ServerLevel level, BlockPos pos, double offset) {
        return nearestSafe(level, pos, offset, true);
    }

    /**
     * The largest h ≤ {@code wanted} for which every block from the feet up to h+1 above them is
     * air, so a player raised by h still has room for feet and head. 0 when there is none.
     */
    public static int airSpawnHeight(ServerLevel level, BlockPos feet, int wanted) {
        int height = 0;
        for (int i = 0; i <= wanted + 1; i++) {
            if (!level.getBlockState(feet.above(i)).isAir()) break;
            // Blocks 0..i are air, so the feet can rise to i-1 with the head at i.
            height = Math.max(0, i - 1);
        }
        return height;
    }

    private static boolean isSafe(ServerLevel level, BlockPos feet) {
        return level.getBlockState(feet.below()).blocksMotion()
            && level.getBlockState(feet).isAir()
            && level.getBlockState(feet.above()).isAir();
    }

    private static Vec3 nearestSafe(ServerLevel level, BlockPos center, double offset, boolean includeCenter) {
        for (BlockPos feet : around(center, offset, includeCenter)) {
            if (isSafe(level, feet)) return Vec3.atBottomCenterOf(feet);
        }
        return null;
    }

    /**
     * Candidate feet positions within {@code offset} blocks horizontally of {@code center},
     * nearest column first (ties in scan order), each column tried at the same height, one up,
     * then one down.
     */
    private static List<BlockPos> around(BlockPos center, double offset, boolean includeCenter) {
        int r = (int) Math.floor(offset);
        List<int[]> columns = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > offset * offset) continue;
                if (dx == 0 && dz == 0 && !includeCenter) continue;
                columns.add(new int[]{dx, dz});
            }
        }
        columns.sort(Comparator.comparingInt(c -> c[0] * c[0] + c[1] * c[1]));
        List<BlockPos> out = new ArrayList<>();
        for (int[] c : columns) {
            out.add(center.offset(c[0], 0, c[1]));
            out.add(center.offset(c[0], 1, c[1]));
            out.add(center.offset(c[0], -1, c[1]));
        }
        return out;
    }
}
