package com.zenromex.arcanetp.compat;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.zenromex.arcanetp.ArcaneTeleport;
import com.zenromex.arcanetp.DestKind;
import com.zenromex.arcanetp.Messages;
import com.zenromex.arcanetp.PendingDest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.blay09.mods.waystones.api.Waystone;
import net.blay09.mods.waystones.api.WaystonesAPI;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * <b>Waystones integration</b> — adds {@code /tpa waystone <name>}, whose tab-completion lists only the player's
 * <b>active</b> waystones. On success it requests a waystone teleport to the chosen waystone via
 * {@link ArcaneTeleport#TPA}.
 */
public final class WaystonesCompat {

    private WaystonesCompat() {}

    /** Register {@code /tpa waystone <name>} on the root dispatcher. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Brigadier merges same-named literal nodes, so this adds the waystone branch under any
        // existing "tpa" node rather than replacing it.
        dispatcher.register(Commands.literal("tpa")
                .then(Commands.literal("waystone")
                        // Permission node "arcanetp.waystone" — defaults to allowed; deny it in your permission plugin to hide this.
                        .requires(Permissions.require("arcanetp.waystone", true))
                        .then(Commands.argument("name", StringArgumentType.greedyString())
                                // Suggest only this player's ACTIVE, valid, named waystones, deduped by name.
                                .suggests((ctx, builder) -> {
                                    // getPlayer() is null for the console and command blocks; they
                                    // get no suggestions instead of an error.
                                    ServerPlayer p = ctx.getSource().getPlayer();
                                    if (p == null) return builder.buildFuture();
                                    // LinkedHashMap keeps activation order, which makes "first
                                    // activated wins" well defined and keeps suggestions in that
                                    // order.
                                    Map<String, Waystone> byName = new LinkedHashMap<>();
                                    for (Waystone w : WaystonesAPI.getActivatedWaystones(p)) {
                                        if (!w.isValid()) continue;
                                        String nm = w.getName().getString();
                                        if (nm.isEmpty()) continue;
                                        byName.putIfAbsent(nm, w); // first activated wins on a name collision
                                    }
                                    return SharedSuggestionProvider.suggest(byName.values(), builder,
                                            w -> w.getName().getString(),            // insert the name
                                            w -> Component.literal(describe(w)));    // tooltip shows where it is
                                })
                                .executes(WaystonesCompat::execute))));
    }

    private static int execute(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // greedyString takes the rest of the line, spaces included, so multi-word names work.
        // trim() drops stray spaces at the ends.
        String raw = StringArgumentType.getString(ctx, "name").trim();
        // Match the player's active waystones by name (case-insensitive).
        List<Waystone> matches = new ArrayList<>();
        for (Waystone w : WaystonesAPI.getActivatedWaystones(player)) {
            // Checks every valid active waystone, not the deduplicated suggestion list, so
            // duplicate names are reported instead of one being picked silently. Because the match
            // ignores case, "Home" and "home" count as duplicates.
            if (w.isValid() && w.getName().getString().equalsIgnoreCase(raw)) matches.add(w);
        }
        // Returning 0 reports failure to Brigadier without throwing, after the player has been
        // told why.
        if (matches.isEmpty()) {
            player.sendSystemMessage(Messages.error("No active waystone named \"" + raw
                    + "\" — activate it first, and note the ritual reaches regular waystones only (not sharestones or warp plates)."));
            return 0;
        }
        if (matches.size() > 1) {
            StringBuilder sb = new StringBuilder("Several active waystones share that name — ");
            for (int i = 0; i < matches.size(); i++) {
                // Produces, for example, "overworld 10, 64, 20  /  the_nether 5, 70, -3".
                if (i > 0) sb.append("  /  ");
                sb.append(describe(matches.get(i)));
            }
            player.sendSystemMessage(Messages.error(sb.toString()));
            return 0;
        }
        Waystone ws = matches.get(0);
        ResourceKey<Level> dim = ws.getDimension();
        BlockPos pos = ws.getPos();
        // Facing is null when the level or chunk is not loaded, and requestWaystone receives it as
        // null.
        Direction facing = readFacing(ctx.getSource().getServer(), dim, pos);
        ArcaneTeleport.TPA.requestWaystone(player, ws.getWaystoneUid(), ws.getName().copy(), dim, pos, facing);
        return 1;
    }

    /**
     * Runtime existence guard for a waystone ritual — re-resolves the waystone by uid and confirms it still exists,
     * is still valid, and is still activated for the player. Returns a {@link DestKind#WAYSTONE}
     * {@link PendingDest} (carrying the live {@code dim}/{@code pos}), or {@code null} if it should not proceed.
     */
    public static PendingDest revalidate(MinecraftServer server, ServerPlayer player, UUID uid, Component name) {
        // A null result means the ritual must not go ahead.
        if (server == null) return null;
        Optional<Waystone> opt = WaystonesAPI.getWaystone(server, uid);
        if (opt.isEmpty()) return null;                                 // no longer exists
        Waystone ws = opt.get();
        // Checked again because the waystone can be removed, invalidated or deactivated between
        // the request and this call.
        if (!ws.isValid() || !WaystonesAPI.isWaystoneActivated(player, ws)) return null; // invalid or deactivated
        ResourceKey<Level> dim = ws.getDimension();
        BlockPos pos = ws.getPos();
        // Dimension and position are read fresh from the waystone. The name stays the one captured
        // when the request was made.
        return new PendingDest(player.getUUID(), DestKind.WAYSTONE, uid, name, dim, pos,
                readFacing(server, dim, pos), null, 0L, 0.0);
    }

    /** "overworld 1234, 64, -987", used as the suggestion tooltip and the ambiguity listing. */
    private static String describe(Waystone w) {
        BlockPos pos = w.getPos();
        // getPath() drops the namespace, so two dimensions with the same path in different
        // namespaces look identical here.
        return w.getDimension().identifier().getPath() + " " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    /** The waystone block's horizontal facing, or {@code null} if the level or chunk isn't loaded or it has none. */
    private static Direction readFacing(MinecraftServer server, ResourceKey<Level> dim, BlockPos pos) {
        if (server == null) return null;
        ServerLevel level = server.getLevel(dim);
        // The isLoaded check means reading the facing never forces a chunk to load.
        if (level == null || !level.isLoaded(pos)) return null;
        BlockState bs = level.getBlockState(pos);
        // Blocks without a horizontal facing give null here, because getValue would throw for a
        // property the state lacks.
        return bs.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? bs.getValue(BlockStateProperties.HORIZONTAL_FACING) : null;
    }
}
