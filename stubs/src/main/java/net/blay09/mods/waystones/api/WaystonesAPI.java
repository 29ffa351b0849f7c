// Replacement for Waystones' API: the waystones the host placed, and which each player has activated.
package net.blay09.mods.waystones.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class WaystonesAPI {
    public static final Block WAYSTONE = new Block("waystone", true, true);

    private static final Map<UUID, Waystone> WAYSTONES = new LinkedHashMap<>();
    private static final Map<UUID, Set<UUID>> ACTIVATED = new HashMap<>();

    private record Placed(UUID getWaystoneUid, Component getName, ResourceKey<Level> getDimension, BlockPos getPos)
            implements Waystone {
        public boolean isValid() { return WAYSTONES.containsKey(getWaystoneUid); }
    }

    /** In activation order. */
    public static List<Waystone> getActivatedWaystones(ServerPlayer player) {
        List<Waystone> out = new ArrayList<>();
        for (UUID uid : ACTIVATED.getOrDefault(player.getUUID(), Set.of()))
            if (WAYSTONES.containsKey(uid)) out.add(WAYSTONES.get(uid));
        return out;
    }

    public static Optional<Waystone> getWaystone(MinecraftServer server, UUID uid) {
        // The server is ignored and every server shares one static map, whereas Waystones keeps
        // waystones in each server's saved data.
        return Optional.ofNullable(WAYSTONES.get(uid));
    }

    public static boolean isWaystoneActivated(ServerPlayer player, Waystone waystone) {
        return ACTIVATED.getOrDefault(player.getUUID(), Set.of()).contains(waystone.getWaystoneUid());
    }

    /** Host: places a waystone block facing the given way. */
    public static Waystone place(String name, ServerLevel level, BlockPos pos, Direction facing) {
        Waystone w = new Placed(UUID.randomUUID(), Component.literal(name), level.dimension(), pos);
        level.setBlock(pos, WAYSTONE.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
        WAYSTONES.put(w.getWaystoneUid(), w);
        return w;
    }

    /** Host: the player activates the waystone. */
    public static void activate(ServerPlayer player, Waystone waystone) {
        ACTIVATED.computeIfAbsent(player.getUUID(), k -> new LinkedHashSet<>()).add(waystone.getWaystoneUid());
    }

    /** Host: breaks every waystone of that name; false when there is none. */
    public static boolean remove(MinecraftServer server, String name) {
        List<Waystone> gone = WAYSTONES.values().stream().filter(w -> w.getName().getString().equals(name)).toList();
        for (Waystone w : gone) {
            WAYSTONES.remove(w.getWaystoneUid());
            server.getLevel(w.getDimension()).setBlock(w.getPos(), Blocks.AIR.defaultBlockState());
        }
        return !gone.isEmpty();
    }
}
