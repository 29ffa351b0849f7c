/*
 * Builds the Brigadier command tree for /tpa and its subcommands, plus /tpaccept, /tpdeny and
 * /tpacancel, with each node guarded by a Permissions.require check. Most executors get the
 * calling player with getPlayerOrException, pass the work to the shared ArcaneTeleport.TPA object
 * and return 1. The debug and reload branches instead change static state on ArcaneTeleport (the
 * DEBUG_FREE flag and the CONFIG reference) and report to the log and, when a player ran them, to
 * that player. listClients combines ClientUsers' stored roster with the live player list into a
 * paged, version-tallied report. Waystones commands are added only when that mod is loaded.
 */
package com.zenromex.arcanetp;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.zenromex.arcanetp.compat.WaystonesCompat;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * The whole player-facing command tree, registered in one place:
 * /tpa (with its subcommands), /tpaccept, /tpdeny and /tpacancel.
 *
 * Every node is gated by a fabric-permissions-api node. Player features
 * default to open; /tpa debug (and its clients list) and /tpa reload fall
 * back to op level 2 when no permissions mod is installed.
 */
public final class ArcaneCommands {
    private ArcaneCommands() {
    }

    /**
     * Adds four root literals to the given dispatcher, then the optional Waystones commands, so
     * every command in this class exists only after this call.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("tpa")
            // Bare /tpa shows a short usage hint.
            .executes(ctx -> {
                // getPlayer returns null for console or command-block sources, so only a player
                // sees the hint, and returning 0 marks the bare command as having done nothing.
                ServerPlayer p = ctx.getSource().getPlayer();
                if (p != null) {
                    p.sendSystemMessage(Messages.info("Usage: /tpa <player> — or /tpa help for the primer."));
                }
                return 0;
            })
            .then(Commands.literal("debug")
                .requires(Permissions.require("arcanetp.debug", 2))
                .executes(ctx -> {
                    // The flag is a single static shared by all players and is never saved, so a
                    // restart turns it back off.
                    ArcaneTeleport.DEBUG_FREE = !ArcaneTeleport.DEBUG_FREE;
                    String state = ArcaneTeleport.DEBUG_FREE
                        ? "Debug mode ON — teleports are free and skip the cooldown (resets on restart)."
                        : "Debug mode OFF — costs and cooldown apply again.";
                    // The change is also logged because a console caller has no player and gets no
                    // chat reply.
                    ArcaneTeleport.LOGGER.info("[Arcane Teleport] {}", state);
                    ServerPlayer p = ctx.getSource().getPlayer();
                    if (p != null) {
                        p.sendSystemMessage(Messages.good(state));
                    }
                    return 1;
                })
                .then(Commands.literal("clients")
                    .executes(ctx -> listClients(ctx.getSource(), 1))
                    .then(Commands.argument("page", IntegerArgumentType.integer(1))
                        .executes(ctx -> listClients(ctx.getSource(),
                            IntegerArgumentType.getInteger(ctx, "page"))))))
            .then(Commands.literal("help")
                .requires(Permissions.require("arcanetp.help", true))
                .executes(ctx -> {
                    // getPlayerOrException throws a command error for non-player sources, so the
                    // help book can only be requested by a player.
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    ArcaneFx.spawnCosmeticBolt(p.level(), p.getX(), p.getY(), p.getZ(), p);
                    ItemStack book = HelpBook.build(ArcaneTeleport.CONFIG);
                    // addItem returns false when the stack does not fit in the inventory, and
                    // dropping it at the player's feet means the book is not lost.
                    if (!p.addItem(book)) {
                        p.drop(book, false);
                    }
                    p.sendSystemMessage(Messages.good("The Order delivers its primer."));
                    return 1;
                }))
            .then(Commands.literal("reload")
                .requires(Permissions.require("arcanetp.reload", 2))
                .executes(ctx -> {
                    // tryLoad returns null for a missing, empty or unparsable file. Otherwise it
                    // has already clamped the values and written them back to disk, so only a
                    // non-null result replaces the running CONFIG.
                    ArcaneConfig fresh = ArcaneConfig.tryLoad();
                    String msg = fresh != null
                        ? "Config reloaded — new values apply immediately (running channels keep their length)."
                        : "Config file missing or invalid — KEPT the current settings. Check the JSON.";
                    if (fresh != null) {
                        ArcaneTeleport.CONFIG = fresh;
                    }
                    ArcaneTeleport.LOGGER.info("[Arcane Teleport] {}", msg);
                    ServerPlayer p = ctx.getSource().getPlayer();
                    if (p != null) {
                        p.sendSystemMessage(fresh != null ? Messages.good(msg) : Messages.error(msg));
                    }
                    // A failed reload returns 0 so the command reports no success, even though a
                    // message was still sent.
                    return fresh != null ? 1 : 0;
                }))
            .then(Commands.literal("coords")
                .requires(Permissions.require("arcanetp.coords", true))
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                    .executes(ctx -> {
                        // The single-argument form warps within the caller's current level, while
                        // the form below resolves an explicitly named dimension.
                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                        ArcaneTeleport.TPA.requestCoords(
                            p, p.level(), BlockPosArgument.getBlockPos(ctx, "pos"));
                        return 1;
                    })
                    .then(Commands.argument("dimension", DimensionArgument.dimension())
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            ArcaneTeleport.TPA.requestCoords(
                                p,
                                DimensionArgument.getDimension(ctx, "dimension"),
                                BlockPosArgument.getBlockPos(ctx, "pos"));
                            return 1;
                        }))))
            .then(Commands.literal("bed")
                .requires(Permissions.require("arcanetp.bed", true))
                .executes(ctx -> {
                    ArcaneTeleport.TPA.requestBed(ctx.getSource().getPlayerOrException());
                    return 1;
                }))
            .then(Commands.literal("confirm")
                .requires(Permissions.require("arcanetp.tpa", true))
                .executes(ctx -> {
                    // confirm and cancel reuse the arcanetp.tpa node, so anyone allowed to send
                    // player requests can also run these two.
                    ArcaneTeleport.TPA.confirmDest(ctx.getSource().getPlayerOrException());
                    return 1;
                }))
            .then(Commands.literal("cancel")
                .requires(Permissions.require("arcanetp.tpa", true))
                .executes(ctx -> {
                    ArcaneTeleport.TPA.cancelDest(ctx.getSource().getPlayerOrException());
                    return 1;
                }))
            .then(Commands.argument("target", EntityArgument.player())
                .requires(Permissions.require("arcanetp.tpa", true))
                .executes(ctx -> {
                    // Brigadier prefers a matching literal child over an argument node, so /tpa
                    // help, bed, coords and the rest always run those subcommands, even if a
                    // player has that name.
                    ServerPlayer requester = ctx.getSource().getPlayerOrException();
                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                    ArcaneTeleport.TPA.request(requester, target);
                    return 1;
                })));

        dispatcher.register(Commands.literal("tpaccept")
            .requires(Permissions.require("arcanetp.accept", true))
            .executes(ctx -> {
                // /tpaccept, /tpdeny and /tpacancel each have their own permission node, and each
                // defaults to allowed when no permissions mod overrides it.
                ArcaneTeleport.TPA.accept(ctx.getSource().getPlayerOrException());
                return 1;
            }));

        dispatcher.register(Commands.literal("tpdeny")
            .requires(Permissions.require("arcanetp.deny", true))
            .executes(ctx -> {
                ArcaneTeleport.TPA.deny(ctx.getSource().getPlayerOrException());
                return 1;
            }));

        dispatcher.register(Commands.literal("tpacancel")
            .requires(Permissions.require("arcanetp.cancel", true))
            .executes(ctx -> {
                ArcaneTeleport.TPA.cancelOutgoing(ctx.getSource().getPlayerOrException());
                return 1;
            }));

        // The compat commands are registered only when Waystones is present, so its command nodes
        // never appear without that mod.
        if (FabricLoader.getInstance().isModLoaded("waystones")) {
            WaystonesCompat.register(dispatcher);
        }
    }

    /**
     * /tpa debug clients [page] — list of known client-mod users in chat.
     * The target version is "configured" when expectedClientVersion pins one,
     * otherwise the newest version seen (see ClientUsers).
     */
    private static int listClients(CommandSourceStack source, int page) {
        // The result is ceiling division clamped to at least one page, and the requested page is
        // clamped into range. For example, 17 entries give (17+7)/8 = 3 pages, and a request for
        // page 9 shows page 3. Lower page numbers never arrive because the argument only accepts
        // values of 1 or more.
        final int pageSize = 8;
        MinecraftServer server = source.getServer();
        List<Map.Entry<UUID, ClientUsers.Entry>> all = ClientUsers.snapshot();
        int total = all.size();
        int totalPages = Math.max(1, (total + pageSize - 1) / pageSize);
        int p = Math.max(1, Math.min(page, totalPages));

        // This live count includes only players whose connection accepts the RitualPortalPayload
        // channel. It is separate from the online flag stored in each ClientUsers entry.
        int onlineTotal = server.getPlayerList().getPlayers().size();
        int onlineWithMod = 0;
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            if (ServerPlayNetworking.canSend(sp, RitualPortalPayload.TYPE)) {
                onlineWithMod++;
            }
        }

        // A null or blank setting falls back to the newest version ClientUsers has seen, and strip
        // lets " 1.2 " pin "1.2". If nothing is known, target stays null and the outdated tally
        // and target text are skipped.
        String configured = ArcaneTeleport.CONFIG.expectedClientVersion;
        boolean pinned = configured != null && !configured.isBlank();
        String target = pinned ? configured.strip() : ClientUsers.latestKnownVersion();
        int outdated = 0;
        if (target != null) {
            for (Map.Entry<UUID, ClientUsers.Entry> entry : all) {
                if (ClientUsers.isOutdated(entry.getValue().version, target)) {
                    outdated++;
                }
            }
        }

        MutableComponent header = Messages.prefixed(Component.literal("Client-mod users").withStyle(Messages.ACCENT))
            .append(Component.literal(" — " + total + " known, ").withStyle(Messages.INFO))
            .append(Component.literal(onlineWithMod + "/" + onlineTotal + " online running it").withStyle(Messages.GOOD));
        if (target != null) {
            header.append(Component.literal(
                "  •  target v" + target + (pinned ? " (configured)" : " (latest seen)")
            ).withStyle(Messages.INFO));
            if (outdated > 0) {
                header.append(Component.literal("  •  " + outdated + " outdated")
                    .withStyle(ChatFormatting.GOLD));
            }
        }
        source.sendSystemMessage(header);

        // The header has already been sent, so an empty roster still shows "0 known" and the live
        // online count before this notice.
        if (total == 0) {
            source.sendSystemMessage(Messages.info("No one has announced the client mod yet."));
            return 1;
        }

        source.sendSystemMessage(Messages.info("Page " + p + "/" + totalPages
            + "  (file: " + ClientUsers.filePath() + ")"));
        // The range is a half-open slice of the snapshot. For 17 entries on page 3, from = 16 and
        // to = min(24, 17) = 17, so one line is printed.
        int from = (p - 1) * pageSize;
        int to = Math.min(from + pageSize, total);
        for (int i = from; i < to; i++) {
            ClientUsers.Entry e = all.get(i).getValue();
            // Entries may carry a null name or version, and both are shown as "?" instead of
            // failing the string concatenation.
            ChatFormatting statusColor = e.online ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY;
            MutableComponent line = Component.literal("  • ").withStyle(Messages.INFO)
                .append(Component.literal(e.name == null ? "?" : e.name).withStyle(Messages.ACCENT))
                .append(Component.literal("  v" + (e.version == null ? "?" : e.version)).withStyle(Messages.INFO));
            if (ClientUsers.isOutdated(e.version, target)) {
                line.append(Component.literal(" (outdated)").withStyle(ChatFormatting.GOLD));
            }
            line.append(Component.literal("  " + (e.online ? "online" : "offline"))
                    .withStyle(statusColor))
                .append(Component.literal("  last: " + ClientUsers.format(e.lastSeen))
                    .withStyle(ChatFormatting.GRAY));
            source.sendSystemMessage(line);
        }
        // The next-page hint appears only when more pages remain, and it uses the same subcommand
        // syntax as the command itself.
        if (p < totalPages) {
            source.sendSystemMessage(Messages.info("…more — /tpa debug clients " + (p + 1)));
        }
        // Listing always counts as success, even for an empty roster or a clamped page number.
        return 1;
    }
}
