/*
 * Holds teleport state from the moment a player asks until a ritual starts: player-to-player
 * requests keyed by target UUID, and staged solo destinations keyed by requester UUID. Each
 * request path checks for running rituals, cooldown and XP, prices the trip, stores a timestamped
 * record and sends clickable prompts. accept and confirmDest remove the record, re-resolve and
 * re-price against live state, then hand off to ArcaneTeleport.CHANNELS. tick must run regularly:
 * it applies deferred disconnect cleanup first, then expires entries in both maps using the
 * configured timeout.
 */
package com.zenromex.arcanetp;

import com.zenromex.arcanetp.compat.WaystonesCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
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
import net.minecraft.world.level.storage.LevelData;

/**
 * Owns teleport request flow (TPA between players) and solo ritual staging (waystone, bed,
 * coordinates). Single pending request per target; a newer request supersedes the older one
 * and its requester is told so. Keyed by UUID.
 *
 * <p>PLAYER TPA flow:  {@code request} → {@code accept} → {@link ChannelManager#start}.
 * <p>DEST flow:        {@code requestWaystone} / {@code requestBed} / {@code requestCoords}
 * (cost + stage) → {@code confirmDest} (hand off to {@link ChannelManager#startToDest}).
 *
 * <p>Timeouts and disconnect cleanup are handled in {@link #tick}.
 */
public class TpaManager {
    /**
     * Pending player requests keyed by target UUID, so a target holds at most one request at a
     * time. Nothing here stops a single requester from owning entries under several different
     * targets.
     */
    private final Map<UUID, TpaRequest> byTarget = new HashMap<>();
    /** Staged destination rituals, awaiting {@code /tpa confirm}. Keyed by requester. */
    private final Map<UUID, PendingDest> pendingDest = new HashMap<>();
    /**
     * UUIDs of players who left, collected by removePlayer and purged from both maps at the start
     * of the next tick.
     */
    private final Set<UUID> pendingDisconnects = new HashSet<>();

    /** Requests a teleport to {@code target}, quoting costs to both players. */
    public void request(ServerPlayer requester, ServerPlayer target) {
        // Messages go only to players passed in or looked up by UUID, so neither side needs to be
        // online beyond this call.
        UUID rid = requester.getUUID();
        UUID tid = target.getUUID();
        if (rid.equals(tid)) {
            requester.sendSystemMessage(Messages.error("You cannot teleport to yourself."));
            return;
        }
        // Both UUIDs are checked because either player could already be busy in a running channel,
        // as a requester or as a target.
        if (ArcaneTeleport.CHANNELS.isInvolved(rid) || ArcaneTeleport.CHANNELS.isInvolved(tid)) {
            requester.sendSystemMessage(Messages.error("A ritual is already in progress."));
            return;
        }
        // Cooldown check (debug override = free)
        long cd = ArcaneTeleport.DEBUG_FREE ? 0 : ArcaneTeleport.CHANNELS.cooldownRemainingSeconds(rid);
        // The cooldown applies to the requester only; the target's cooldown is not consulted on
        // this path.
        if (cd > 0) {
            requester.sendSystemMessage(Messages.error("Your arcane energy is still recovering ("
                + cd + "s)."));
            return;
        }
        // The flag is computed once and used for both quotes, so the two players are priced under
        // the same cross-dimension rule.
        boolean crossDim = CostCalculator.crossDimension(requester, target);
        double rCost = ArcaneTeleport.DEBUG_FREE ? 0.0
            : CostCalculator.costLevelsFor(requester, crossDim, ArcaneTeleport.CONFIG);
        // The target pays its own computed cost scaled by accepterCostFraction; for example, 6
        // levels with a fraction of 0.5 gives 3.
        double tCost = ArcaneTeleport.DEBUG_FREE ? 0.0
            : CostCalculator.costLevelsFor(target, crossDim, ArcaneTeleport.CONFIG)
              * ArcaneTeleport.CONFIG.accepterCostFraction;
        // Affordability gate at request time — using levels now, so compare to current level.
        if (!CostCalculator.canAfford(requester, rCost)) {
            // Only the requester is gated here; the target's ability to pay is checked later, in
            // accept.
            requester.sendSystemMessage(Messages.error("You don't have enough XP to attempt this (need "
                + CostCalculator.fmtLevels(rCost) + " levels, you have " + requester.experienceLevel + ")."));
            return;
        }
        // put returns the request it replaces. Storing a new timestamp restarts the timeout even
        // when the same requester asks again.
        TpaRequest superseded = byTarget.put(tid, new TpaRequest(rid, tid,
            System.currentTimeMillis(), rCost, tCost));
        // A repeat request from the same player replaces the old one silently; only a different
        // requester is told they were superseded.
        if (superseded != null && !superseded.requester().equals(rid)) {
            // The superseded requester may have gone offline, in which case getPlayer yields null
            // and no notice is sent.
            ServerPlayer old = target.level().getServer().getPlayerList().getPlayer(superseded.requester());
            if (old != null) old.sendSystemMessage(
                Messages.info("Your teleport request to " + Messages.name(target) + " was superseded by a newer request."));
        }
        String debugTag = ArcaneTeleport.DEBUG_FREE ? " [debug: free]" : "";
        requester.sendSystemMessage(Messages.info("Teleport request sent to ")
            .append(Component.literal(Messages.name(target)).withStyle(Messages.ACCENT))
            .append(Component.literal(" — it will cost you ").withStyle(Messages.INFO))
            .append(Component.literal(CostCalculator.fmtLevels(rCost) + " levels").withStyle(Messages.ACCENT))
            .append(Component.literal("." + debugTag).withStyle(Messages.INFO)));
        // The target's prompt carries /tpaccept and /tpdeny as clickable buttons and shows only
        // the target's own share of the cost.
        target.sendSystemMessage(Messages.prefixed(
                Component.literal(Messages.name(requester)).withStyle(Messages.ACCENT))
            .append(Component.literal(" wishes to teleport to you (costs you ").withStyle(Messages.INFO))
            .append(Component.literal(CostCalculator.fmtLevels(tCost) + " levels").withStyle(Messages.ACCENT))
            .append(Component.literal(")." + debugTag + "  ").withStyle(Messages.INFO))
            .append(Messages.button("[✦ Accept]", "/tpaccept", "Begin the ritual", Messages.GOOD))
            .append(Component.literal("  "))
            .append(Messages.button("[✗ Deny]", "/tpdeny", "Refuse the request", Messages.BAD)));
    }

    /**
     * Stage a Waystones-network teleport: gate affordability, compute cost,
     * store a {@link PendingDest} keyed to the requester, and prompt for confirmation.
     */
    public void requestWaystone(ServerPlayer requester, UUID waystoneUid, Component name,
                                ResourceKey<Level> dim, BlockPos pos, Direction facing) {
        UUID rid = requester.getUUID();
        if (!soloGatesPass(requester, rid)) return;
        // Cross-dimension is judged against the waystone's dimension rather than against another
        // player.
        boolean crossDim = CostCalculator.crossDimension(requester, dim);
        double rCost = ArcaneTeleport.DEBUG_FREE ? 0.0
            : CostCalculator.costLevelsFor(requester, crossDim, ArcaneTeleport.CONFIG);
        if (!affordOrExplain(requester, rCost)) return;
        // Waystone stages keep the uid and facing so that confirmDest can revalidate them; yaw
        // stays null.
        stageAndPrompt(requester, new PendingDest(rid, DestKind.WAYSTONE, waystoneUid, name,
            dim, pos, facing, null, System.currentTimeMillis(), rCost));
    }

    /**
     * Stage a coordinates teleport: check the position lies inside the world and its border,
     * compute cost (plus the coords surcharge), store, and prompt.
     */
    public void requestCoords(ServerPlayer requester, ServerLevel destLevel, BlockPos pos) {
        UUID rid = requester.getUUID();
        if (!soloGatesPass(requester, rid)) return;
        // The build-height check runs first, so a position that fails both checks reports the
        // world-bounds error.
        if (!destLevel.isInWorldBounds(pos)) {
            requester.sendSystemMessage(Messages.error("Those coordinates lie outside the world."));
            return;
        }
        if (!destLevel.getWorldBorder().isWithinBounds(pos)) {
            requester.sendSystemMessage(Messages.error("Those coordinates lie beyond the world border."));
            return;
        }
        boolean crossDim = CostCalculator.crossDimension(requester, destLevel.dimension());
        // The surcharge is added to the base cost; for example, a base of 5 plus a surcharge of 2
        // gives 7. In debug mode both parts are skipped and the total is 0.
        double rCost = ArcaneTeleport.DEBUG_FREE ? 0.0
            : CostCalculator.costLevelsFor(requester, crossDim, ArcaneTeleport.CONFIG)
              + ArcaneTeleport.CONFIG.coordsSurchargeLevels;
        if (!affordOrExplain(requester, rCost)) return;
        // The dimension suffix appears in the display name only when the trip crosses dimensions.
        Component name = coordsName(pos, crossDim ? destLevel.dimension() : null);
        stageAndPrompt(requester, new PendingDest(rid, DestKind.COORDS, null, name,
            destLevel.dimension(), pos, null, null, System.currentTimeMillis(), rCost));
    }

    /**
     * Stage a bed / respawn-anchor teleport: resolve the bound-spawn target at request time (re-resolved
     * and re-validated at confirm), gate affordability, compute cost, store, and prompt. If the player
     * has no bed set, we fall back to the world spawn but say so.
     */
    public void requestBed(ServerPlayer requester) {
        UUID rid = requester.getUUID();
        if (!soloGatesPass(requester, rid)) return;
        MinecraftServer server = requester.level().getServer();
        if (server == null) return;

        // This is captured before resolveRespawn, which silently falls back to the world spawn, so
        // the notice below can still tell the two cases apart.
        boolean noPersonal = requester.getRespawnConfig() == null;
        PendingDest dest = resolveRespawn(requester, server);
        // resolveRespawn returns null both when no respawn data exists and when its dimension is
        // not loaded; both cases produce this message.
        if (dest == null) {
            requester.sendSystemMessage(Messages.error("Your bound spawn is in an unavailable realm."));
            return;
        }
        boolean crossDim = CostCalculator.crossDimension(requester, dest.dim());
        double rCost = ArcaneTeleport.DEBUG_FREE ? 0.0
            : CostCalculator.costLevelsFor(requester, crossDim, ArcaneTeleport.CONFIG);
        if (!affordOrExplain(requester, rCost)) return;

        if (noPersonal) {
            requester.sendSystemMessage(Messages.info("You have no bound spawn — the ritual will carry you to the world spawn."));
        }
        // The stored timestamp is taken now; the 0L inside the resolved record is discarded. The
        // yaw is kept for the arrival view.
        stageAndPrompt(requester, new PendingDest(rid, DestKind.RESPAWN, null, dest.name(),
            dest.dim(), dest.pos(), null, dest.yaw(), System.currentTimeMillis(), rCost));
    }

    /** Shared request-gates for the solo (no-target) rituals. Returns false (with feedback sent) if blocked. */
    private boolean soloGatesPass(ServerPlayer requester, UUID rid) {
        // Solo rituals have no second player, so only the requester's channel involvement and
        // cooldown are checked.
        if (ArcaneTeleport.CHANNELS.isInvolved(rid)) {
            requester.sendSystemMessage(Messages.error("A ritual is already in progress."));
            return false;
        }
        long cd = ArcaneTeleport.DEBUG_FREE ? 0 : ArcaneTeleport.CHANNELS.cooldownRemainingSeconds(rid);
        if (cd > 0) {
            requester.sendSystemMessage(Messages.error("Your arcane energy is still recovering ("
                + cd + "s)."));
            return false;
        }
        return true;
    }

    /**
     * Returns false after sending the requester the shortfall, showing both the needed levels and
     * the current level.
     */
    private boolean affordOrExplain(ServerPlayer requester, double rCost) {
        if (!CostCalculator.canAfford(requester, rCost)) {
            requester.sendSystemMessage(Messages.error("You don't have enough XP to attempt this (need "
                + CostCalculator.fmtLevels(rCost) + " levels, you have " + requester.experienceLevel + ")."));
            return false;
        }
        return true;
    }

    /** Store the staged destination and send the accept/cancel prompt. */
    private void stageAndPrompt(ServerPlayer requester, PendingDest pd) {
        // Any destination the player staged earlier is replaced without notice, and the new
        // timestamp restarts its timeout.
        pendingDest.put(requester.getUUID(), pd);
        String debugTag = ArcaneTeleport.DEBUG_FREE ? " [debug: free]" : "";
        // The name is copied before styling, so withStyle acts on a new component rather than on
        // the one stored in the PendingDest.
        requester.sendSystemMessage(Messages.prefixed(
                Component.literal("Teleporting to ").withStyle(Messages.INFO))
            .append(pd.name().copy().withStyle(Messages.ACCENT))
            .append(Component.literal(" will cost you ").withStyle(Messages.INFO))
            .append(Component.literal(CostCalculator.fmtLevels(pd.cost()) + " levels").withStyle(Messages.ACCENT))
            .append(Component.literal("." + debugTag + "  ").withStyle(Messages.INFO))
            .append(Messages.button("[✦ Accept]", "/tpa confirm", "Begin the ritual", Messages.GOOD))
            .append(Component.literal("  "))
            .append(Messages.button("[✗ Deny]", "/tpa cancel", "Cancel", Messages.BAD)));
    }

    /**
     * The request is removed before any check, so a failure below consumes it and the requester
     * must ask again.
     */
    public void accept(ServerPlayer target) {
        TpaRequest req = byTarget.remove(target.getUUID());
        if (req == null) {
            target.sendSystemMessage(Messages.error("You have no pending teleport request."));
            return;
        }
        MinecraftServer server = target.level().getServer();
        if (server == null) return;
        ServerPlayer requester = server.getPlayerList().getPlayer(req.requester());
        if (requester == null) {
            target.sendSystemMessage(Messages.error("That player is no longer online."));
            return;
        }
        // Re-checked because another ritual may have started since the request was made.
        if (ArcaneTeleport.CHANNELS.isInvolved(requester.getUUID())
                || ArcaneTeleport.CHANNELS.isInvolved(target.getUUID())) {
            target.sendSystemMessage(Messages.error("A ritual is already in progress."));
            return;
        }
        // Re-check costs against live state
        boolean crossDim = CostCalculator.crossDimension(requester, target);
        double rCost = ArcaneTeleport.DEBUG_FREE ? 0.0
            : CostCalculator.costLevelsFor(requester, crossDim, ArcaneTeleport.CONFIG);
        double tCost = ArcaneTeleport.DEBUG_FREE ? 0.0
            : CostCalculator.costLevelsFor(target, crossDim, ArcaneTeleport.CONFIG)
              * ArcaneTeleport.CONFIG.accepterCostFraction;
        // The requester is checked first, so when both players fall short only the requester's
        // shortfall is reported.
        if (!CostCalculator.canAfford(requester, rCost)) {
            requester.sendSystemMessage(Messages.error("You no longer have enough XP for the ritual (need "
                + CostCalculator.fmtLevels(rCost) + " levels)."));
            target.sendSystemMessage(Messages.error(Messages.name(requester) + " no longer has enough XP for the ritual."));
            return;
        }
        if (!CostCalculator.canAfford(target, tCost)) {
            target.sendSystemMessage(Messages.error("You don't have enough XP to anchor the ritual (need "
                + CostCalculator.fmtLevels(tCost) + " levels, you have " + target.experienceLevel + ")."));
            requester.sendSystemMessage(Messages.error(Messages.name(target) + " doesn't have enough XP to anchor the ritual."));
            return;
        }
        // The freshly computed costs are passed on, not the quoted ones.
        ArcaneTeleport.CHANNELS.start(requester, target, rCost, tCost);
    }

    /**
     * {@code /tpa confirm} — re-resolves the staged destination (waystone, respawn point or realm)
     * and re-checks the cost against live XP before handing off to
     * {@link ChannelManager#startToDest}.
     */
    public void confirmDest(ServerPlayer player) {
        // Removed up front, so any failure below discards the staged destination and the player
        // must stage it again.
        PendingDest pd = pendingDest.remove(player.getUUID());
        if (pd == null) {
            player.sendSystemMessage(Messages.error("You have no teleport to confirm."));
            return;
        }
        if (ArcaneTeleport.CHANNELS.isInvolved(player.getUUID())) {
            player.sendSystemMessage(Messages.error("A ritual is already in progress."));
            return;
        }
        MinecraftServer server = player.level().getServer();
        if (server == null) return;

        DestKind kind = pd.kind();
        Component name = pd.name();
        ResourceKey<Level> dim = pd.dim();
        BlockPos pos = pd.pos();
        Direction facing = pd.facing();
        Float yaw = pd.yaw();

        // Re-resolve live: don't trust the stashed target.
        if (kind == DestKind.WAYSTONE) {
            // A null result means the waystone can no longer be used, and the confirm is aborted.
            PendingDest fresh = WaystonesCompat.revalidate(server, player, pd.waystoneUid(), pd.name());
            if (fresh == null) {
                player.sendSystemMessage(Messages.error("That waystone is no longer available."));
                return;
            }
            // Yaw is not replaced here and stays as staged, which is null for waystones.
            name = fresh.name(); dim = fresh.dim(); pos = fresh.pos(); facing = fresh.facing();
        } else if (kind == DestKind.RESPAWN) {
            // The spawn is resolved again, so a bed lost since staging now leads to the world
            // spawn, with no extra notice.
            PendingDest fresh = resolveRespawn(player, server);
            if (fresh == null) {
                player.sendSystemMessage(Messages.error("Your bound spawn is in an unavailable realm."));
                return;
            }
            name = fresh.name(); dim = fresh.dim(); pos = fresh.pos(); yaw = fresh.yaw();
        } else if (server.getLevel(dim) == null) {
            player.sendSystemMessage(Messages.error("That realm is no longer available."));
            return;
        }

        boolean crossDim = CostCalculator.crossDimension(player, dim);
        // Same formula as at staging time, with the coords surcharge only for COORDS, but
        // evaluated against the player's current position.
        double rCost = ArcaneTeleport.DEBUG_FREE ? 0.0
            : CostCalculator.costLevelsFor(player, crossDim, ArcaneTeleport.CONFIG)
              + (kind == DestKind.COORDS ? ArcaneTeleport.CONFIG.coordsSurchargeLevels : 0.0);
        if (!CostCalculator.canAfford(player, rCost)) {
            player.sendSystemMessage(Messages.error("You no longer have enough XP for the ritual (need "
                + CostCalculator.fmtLevels(rCost) + " levels)."));
            return;
        }

        // The possibly refreshed name, dim, pos, facing and yaw are passed on in place of the
        // staged ones.
        ArcaneTeleport.CHANNELS.startToDest(player, kind, name, dim, pos, facing, yaw, rCost);
    }

    /**
     * Clears only a staged solo destination; pending player requests are untouched.
     */
    public void cancelDest(ServerPlayer player) {
        if (pendingDest.remove(player.getUUID()) != null) {
            player.sendSystemMessage(Messages.info("Teleport cancelled."));
        } else {
            player.sendSystemMessage(Messages.error("You have no teleport to cancel."));
        }
    }

    /**
     * Resolves the player's bound spawn (bed / respawn anchor), falling back to the overworld world
     * spawn when no personal one is set. Returns null if no respawn data exists or the resolved
     * dimension can't be found.
     */
    private static PendingDest resolveRespawn(ServerPlayer player, MinecraftServer server) {
        // A null respawn config means no personal spawn, which selects the overworld fallback
        // below.
        ServerPlayer.RespawnConfig rc = player.getRespawnConfig();
        LevelData.RespawnData rd;
        String name;
        if (rc != null) {
            rd = rc.respawnData();
            name = "your bound spawn";
        } else {
            ServerLevel overworld = server.overworld();
            // Guards against a missing overworld, which leaves rd null and makes this method
            // return null.
            rd = overworld == null ? null : overworld.getRespawnData();
            name = "the world spawn";
        }
        if (rd == null) return null;
        ResourceKey<Level> dim = rd.dimension();
        // The returned dimension must be loaded on this server; otherwise the spawn is reported as
        // unavailable.
        if (server.getLevel(dim) == null) return null;
        // Timestamp 0L and cost 0.0 are placeholders; both callers read only name, dim, pos and
        // yaw from this record.
        return new PendingDest(player.getUUID(), DestKind.RESPAWN, null,
            Component.literal(name), dim, rd.pos(), null, rd.yaw(), 0L, 0.0);
    }

    /**
     * For example, position (100, 64, -20) sent across to the Nether yields "100, 64, -20 in
     * the_nether"; a null key leaves the coordinates bare.
     */
    private static Component coordsName(BlockPos pos, ResourceKey<Level> crossDimOrNull) {
        String s = pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
        if (crossDimOrNull != null) s += " in " + crossDimOrNull.identifier().getPath();
        return Component.literal(s);
    }

    /**
     * Removes the request before notifying, so the requester may be offline and simply miss the
     * message.
     */
    public void deny(ServerPlayer target) {
        TpaRequest req = byTarget.remove(target.getUUID());
        if (req == null) {
            target.sendSystemMessage(Messages.error("You have no pending teleport request."));
            return;
        }
        target.sendSystemMessage(Messages.info("Request denied."));
        MinecraftServer server = target.level().getServer();
        if (server != null) {
            ServerPlayer requester = server.getPlayerList().getPlayer(req.requester());
            if (requester != null) {
                requester.sendSystemMessage(Messages.info(
                    Messages.name(target) + " denied your teleport request."));
            }
        }
    }

    /**
     * Scans byTarget linearly and stops at the first entry whose requester matches, removing only
     * that one request.
     */
    public void cancelOutgoing(ServerPlayer requester) {
        UUID rid = requester.getUUID();
        // Find an outgoing request from this player
        UUID foundKey = null;
        for (Map.Entry<UUID, TpaRequest> e : byTarget.entrySet()) {
            if (e.getValue().requester().equals(rid)) { foundKey = e.getKey(); break; }
        }
        if (foundKey == null) {
            requester.sendSystemMessage(Messages.error("You have no outgoing request."));
            return;
        }
        byTarget.remove(foundKey);
        requester.sendSystemMessage(Messages.info("Request cancelled."));
    }

    /**
     * Only records the UUID here; the maps are changed on the next tick.
     */
    public void removePlayer(UUID uuid) {
        // Defer cleanup to the tick loop.
        pendingDisconnects.add(uuid);
    }

    /**
     * Disconnect cleanup runs before expiry, so a departed player's entries never produce expiry
     * messages.
     */
    public void tick(MinecraftServer server) {
        if (!pendingDisconnects.isEmpty()) {
            for (UUID uuid : pendingDisconnects) {
                byTarget.remove(uuid);
                // removeIf on the values view removes the matching entries from the map itself,
                // dropping every request this player sent.
                byTarget.values().removeIf(r -> r.requester().equals(uuid));
                pendingDest.remove(uuid);
            }
            pendingDisconnects.clear();
        }
        // Skips clock and config reads when nothing is pending.
        if (byTarget.isEmpty() && pendingDest.isEmpty()) return;
        long now = System.currentTimeMillis();
        // The long literal makes the product a long; for example, 60 seconds becomes 60000 ms.
        long timeout = ArcaneTeleport.CONFIG.requestTimeoutSeconds * 1000L;
        // Expire PLAYER TPA requests (both sides notified)
        Iterator<Map.Entry<UUID, TpaRequest>> it = byTarget.entrySet().iterator();
        while (it.hasNext()) {
            TpaRequest req = it.next().getValue();
            // The comparison is strict, so a request exactly timeout ms old survives until a later
            // tick.
            if (now - req.createdAtMillis() > timeout) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping over the entry set.
                it.remove();
                ServerPlayer requester = server.getPlayerList().getPlayer(req.requester());
                ServerPlayer target = server.getPlayerList().getPlayer(req.target());
                if (requester != null) requester.sendSystemMessage(Messages.info("Your teleport request expired."));
                if (target != null) target.sendSystemMessage(Messages.info("A teleport request expired."));
            }
        }
        // Expire staged destination rituals (only the requester prompt exists to notify)
        Iterator<Map.Entry<UUID, PendingDest>> itd = pendingDest.entrySet().iterator();
        while (itd.hasNext()) {
            PendingDest pd = itd.next().getValue();
            // Staged destinations use the same timeout and the same strict comparison as player
            // requests.
            if (now - pd.createdAtMillis() > timeout) {
                itd.remove();
                ServerPlayer requester = server.getPlayerList().getPlayer(pd.requester());
                if (requester != null) requester.sendSystemMessage(Messages.info("Your teleport request expired."));
            }
        }
    }
}
