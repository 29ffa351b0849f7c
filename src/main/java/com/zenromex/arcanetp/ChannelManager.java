package com.zenromex.arcanetp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Runs the channel ritual: counts each channel down, cancels it when either
 * participant moves or leaves, and teleports the requester at the end. Drives
 * the arcane particle effects throughout. All per-channel state lives on
 * {@link TeleportChannel}.
 */
public class ChannelManager {
    // Keyed by requester UUID (one active channel per requester).
    private final Map<UUID, TeleportChannel> active = new HashMap<>();
    // Cooldowns persist while offline — keyed by UUID, not entity.
    private final Map<UUID, Long> cooldownUntil = new HashMap<>();
    // Slow-fall arrivals drifting down from an elevated landing: requester UUID →
    // ticks since arrival.
    private final Map<UUID, Integer> descents = new HashMap<>();

    // Hard cap on the arrival glide so a mis-detected landing can never pin
    // slow falling forever.
    private static final int DESCENT_MAX_TICKS = 300;

    /**
     * Checks both roles: requester by key lookup, anchor by scanning every channel.
     */
    public boolean isInvolved(UUID u) {
        if (active.containsKey(u))
            return true;
        for (TeleportChannel ch : active.values())
            if (ch.target.equals(u))
                return true;
        return false;
    }

    /** Seconds left on the player's cooldown, 0 if ready. */
    public long cooldownRemainingSeconds(UUID u) {
        Long until = cooldownUntil.get(u);
        if (until == null)
            return 0;
        long left = until - System.currentTimeMillis();
        // Rounds up to whole seconds so any time left reads as at least 1, e.g. 1500 ms gives
        // (1500+999)/1000 = 2 and 1 ms gives 1.
        return left <= 0 ? 0 : (left + 999) / 1000;
    }

    public void start(ServerPlayer requester, ServerPlayer target, double rCost, double tCost) {
        TeleportChannel ch = new TeleportChannel(requester.getUUID(), target.getUUID(),
                requester.getX(), requester.getY(), requester.getZ(),
                target.getX(), target.getZ(), rCost, tCost,
                ArcaneTeleport.CONFIG.channelTicks);
        // One channel per requester: a second start replaces the existing entry.
        active.put(requester.getUUID(), ch);

        // Float the requester during the ritual.
        requester.addEffect(new MobEffectInstance(MobEffects.LEVITATION,
                ArcaneTeleport.CONFIG.channelTicks + 5,
                ArcaneTeleport.CONFIG.levitationAmplifier, false, false, false));

        ArcaneFx.ignition(requester.level(), requester, ArcaneTeleport.CONFIG.particleDensity);
        // The anchoring target gets half the requester's particle density.
        ArcaneFx.ignition(target.level(), target, ArcaneTeleport.CONFIG.particleDensity * 0.5);
        // Drone sound across the whole channel.
        ArcaneFx.channelDrone(requester.level(), requester, ArcaneTeleport.CONFIG.channelTicks);
        beginRitualScreenFx(requester);

        requester.sendSystemMessage(Messages.good("The ritual begins — hold still..."));
        target.sendSystemMessage(Messages.good("You anchor the ritual — hold still..."));
    }

    /**
     * Start a solo channel toward a stored destination rather than another
     * player. Shares the charge FX and movement-cancel with the player form;
     * only {@link #complete} diverges for solo channels.
     */
    public void startToDest(ServerPlayer requester, DestKind kind, Component destName,
            ResourceKey<Level> destDim, BlockPos destPos, Direction destFacing,
            Float destYaw, double rCost) {
        TeleportChannel ch = new TeleportChannel(requester.getUUID(), kind, destName,
                requester.getX(), requester.getY(), requester.getZ(),
                destDim, destPos, destFacing, destYaw, rCost,
                ArcaneTeleport.CONFIG.channelTicks);
        active.put(requester.getUUID(), ch);

        // Lasts 5 ticks past the channel so it cannot run out before completion;
        // clearChannelEffects removes it explicitly.
        requester.addEffect(new MobEffectInstance(MobEffects.LEVITATION,
                ArcaneTeleport.CONFIG.channelTicks + 5,
                ArcaneTeleport.CONFIG.levitationAmplifier, false, false, false));

        ArcaneFx.ignition(requester.level(), requester, ArcaneTeleport.CONFIG.particleDensity);
        ArcaneFx.channelDrone(requester.level(), requester, ArcaneTeleport.CONFIG.channelTicks);
        beginRitualScreenFx(requester);

        requester.sendSystemMessage(Messages.good("The ritual begins — hold still..."));
    }

    /**
     * Drive the client-rendered portal/flash vignette. Sends the S2C payload
     * only when the client advertises the receiver; otherwise falls back to
     * NAUSEA if enabled.
     */
    private void beginRitualScreenFx(ServerPlayer requester) {
        boolean sentClientFx = false;
        if (ArcaneTeleport.CONFIG.clientPortalFx
                && ServerPlayNetworking.canSend(requester, RitualPortalPayload.TYPE)) {
            try {
                ServerPlayNetworking.send(requester,
                        RitualPortalPayload.start(
                                ArcaneTeleport.CONFIG.channelTicks,
                                (float) ArcaneTeleport.CONFIG.clientPortalPeak));
                sentClientFx = true;
            } catch (Exception e) {
                ArcaneTeleport.LOGGER.warn("[Arcane Teleport] failed to send ritual portal cue: {}", e.toString());
            }
        }
        // Nausea is used only when the client cue was not sent; clearChannelEffects removes it at
        // the end whatever its remaining duration.
        if (!sentClientFx && ArcaneTeleport.CONFIG.nauseaWarp) {
            requester.addEffect(new MobEffectInstance(MobEffects.NAUSEA,
                    ArcaneTeleport.CONFIG.channelTicks + 80, 0, false, false, false));
        }
        if (ArcaneTeleport.CONFIG.portalAmbientSound)
            ArcaneFx.portalAmbient(requester.level(), requester);
    }

    public void tick(MinecraftServer server) {
        tickDescents(server);
        // Descents advance first so arrivals keep gliding even when no channel is active.
        if (active.isEmpty())
            return;
        Iterator<Map.Entry<UUID, TeleportChannel>> it = active.entrySet().iterator();
        while (it.hasNext()) {
            TeleportChannel ch = it.next().getValue();
            // Per-channel failure isolation: one broken channel shatters itself
            // and is removed, but can never throw out of the iterator and freeze
            // every other in-progress channel.
            boolean removed = false;
            try {
                ServerPlayer r = server.getPlayerList().getPlayer(ch.requester);
                ServerPlayer t = ch.isSolo() ? null
                        : server.getPlayerList().getPlayer(ch.target);
                if (ch.cancelReason != null || r == null
                        || (!ch.isSolo() && t == null)
                        || movedTooFar(r, ch.rx, ch.rz)
                        || (!ch.isSolo() && movedTooFar(t, ch.tx, ch.tz))) {
                    if (r != null) {
                        clearChannelEffects(r);
                        ArcaneFx.stopDrone(r.level(), ch.rx, ch.ry, ch.rz);
                    }
                    // Called even when r is null so the channel's faked-portal set is always
                    // emptied.
                    clearPortalIllusion(r, ch);
                    // An explicit cancelReason takes priority, then a missing participant, then
                    // movement.
                    shatter(r, t, ch.cancelReason != null ? ch.cancelReason
                            : (r == null || (!ch.isSolo() && t == null)) ? "a participant left"
                                    : "someone moved");
                    // Removal goes through the iterator; removing from the map directly inside
                    // this loop would break iteration.
                    it.remove();
                    continue;
                }

                // Decrement comes before elapsed is computed, so with totalTicks 100 the first
                // tick sees elapsed 1 and the completing tick sees elapsed 100.
                ch.ticksRemaining--;
                int elapsed = ch.totalTicks - ch.ticksRemaining;
                // The escalating ascension is centred on the requester.
                ServerLevel rl = r.level();
                ArcaneFx.ascensionTick(rl, r, elapsed, ch.totalTicks, ArcaneTeleport.CONFIG);
                if (!ch.isSolo())
                    ArcaneFx.anchorTick(t.level(), t, elapsed, ArcaneTeleport.CONFIG);
                ArcaneFx.risingHum(rl, r, elapsed, ch.totalTicks);
                updatePortalIllusion(r, ch);

                if (ch.ticksRemaining <= 0) {
                    // The entry is removed and flagged before complete runs, so if complete
                    // throws, the catch block does not try to remove it a second time.
                    it.remove();
                    removed = true;
                    complete(ch, r, t);
                }
            } catch (Exception e) {
                ArcaneTeleport.LOGGER.error("[Arcane Teleport] channel failed; cancelling safely", e);
                if (!removed)
                    try {
                        // it.remove throws IllegalStateException when next() itself failed or the
                        // entry is already gone; that case is swallowed so the cleanup below still
                        // runs.
                        it.remove();
                    } catch (IllegalStateException ignored) {
                    }
                // Players are looked up again here because r and t from the try block are out of
                // scope, and either may be offline.
                ServerPlayer r = server.getPlayerList().getPlayer(ch.requester);
                ServerPlayer t = ch.isSolo() ? null
                        : server.getPlayerList().getPlayer(ch.target);
                if (r != null) {
                    clearChannelEffects(r);
                    ArcaneFx.stopDrone(r.level(), ch.rx, ch.ry, ch.rz);
                }
                clearPortalIllusion(r, ch);
                shatter(r, t, "the arcane energies misfired");
            }
        }
    }

    /**
     * Advance elevated-landing descents: spawn the drifting glyphs, and when the
     * requester touches down (or the safety cap is hit) clear the slow-fall
     * effect and fire the touchdown crown. Players who went offline are dropped.
     */
    private void tickDescents(MinecraftServer server) {
        if (descents.isEmpty())
            return;
        Iterator<Map.Entry<UUID, Integer>> it = descents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> e = it.next();
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p == null) {
                it.remove(); // offline — nothing to clear
                continue;
            }
            // The counter is bumped before the cap check, so the cap releases the player on the
            // 301st tick; the slow-fall granted on arrival lasts DESCENT_MAX_TICKS + 20 = 320
            // ticks, so it never runs out before this removes it.
            int elapsed = e.getValue() + 1;
            e.setValue(elapsed);

            ServerLevel level = p.level();
            if (p.onGround() || elapsed > DESCENT_MAX_TICKS) {
                // Touched down (or the cap was hit): drop the slow-fall and fire
                // the touchdown crown.
                p.removeEffect(MobEffects.SLOW_FALLING);
                ArcaneFx.touchdown(level, p, ArcaneTeleport.CONFIG.particleDensity);
                if (ArcaneTeleport.CONFIG.arrivalLightning && ArcaneTeleport.CONFIG.boltOnTouchdown)
                    ArcaneFx.spawnCosmeticBolt(level, p.getX(), p.getY(), p.getZ(), p);
                it.remove();
            } else {
                ArcaneFx.descentTick(level, p, elapsed, ArcaneTeleport.CONFIG);
            }
        }
    }

    private void complete(TeleportChannel ch, ServerPlayer r, ServerPlayer t) {
        clearPortalIllusion(r, ch);
        if (ch.isSolo()) {
            completeSolo(ch, r);
            return;
        }

        // Re-check that both players can still afford their cost before taking anything.
        if (!CostCalculator.canAfford(r, ch.requesterCost)
                || !CostCalculator.canAfford(t, ch.targetCost)) {
            clearChannelEffects(r);
            ArcaneFx.stopDrone(r.level(), ch.rx, ch.ry, ch.rz);
            shatter(r, t, "the arcane energy fizzled (not enough XP)");
            return;
        }
        // Refuse to land beside a target who is in lava or burning; nothing is charged.
        if (t.isInLava() || t.isOnFire()) {
            clearChannelEffects(r);
            ArcaneFx.stopDrone(r.level(), ch.rx, ch.ry, ch.rz);
            shatter(r, t, "the destination is too dangerous");
            return;
        }

        // Point of no return: charge both players, then teleport.
        r.giveExperiencePoints(-CostCalculator.pointsForLevels(r, ch.requesterCost));
        t.giveExperiencePoints(-CostCalculator.pointsForLevels(t, ch.targetCost));

        ArcaneFx.discharge(r.level(), r, ch.ry, ArcaneTeleport.CONFIG.particleDensity);
        clearChannelEffects(r);

        ServerLevel destLevel = t.level();
        Vec3 spot = Landing.pick(destLevel, t, ArcaneTeleport.CONFIG.arrivalOffsetBlocks);
        // Mid-air arrival: raise the landing by the configured air height where
        // the column allows it; 0 means a plain landing.
        int air = ArcaneTeleport.CONFIG.arrivalAirHeight >= 1.0
                ? Landing.airSpawnHeight(destLevel,
                        BlockPos.containing(spot.x, spot.y, spot.z),
                        (int) Math.round(ArcaneTeleport.CONFIG.arrivalAirHeight))
                : 0;
        double dx = spot.x, dy = spot.y + air, dz = spot.z;
        // Face the other player from the final arrival point.
        double fdx = t.getX() - dx, fdz = t.getZ() - dz;
        // Minecraft yaw 0 faces +Z, and atan2 measures from +X, hence the -90. Target straight
        // along +Z (fdx 0, fdz 1) gives atan2 90° and yaw 0. Under 0.1 blocks apart the angle is
        // unstable, so the target's own yaw is used.
        float yaw = (fdx * fdx + fdz * fdz) < 0.01
                ? t.getYRot()
                : (float) (Math.toDegrees(Math.atan2(fdz, fdx)) - 90.0);
        r.teleportTo(destLevel, dx, dy, dz, Set.of(), yaw, 0f, true);

        if (ArcaneTeleport.CONFIG.arrivalSpectacle)
            ArcaneFx.arrival(destLevel, dx, dy, dz, ArcaneTeleport.CONFIG.particleDensity);
        // Cosmetic arrival bolt; delayed until touchdown when the arrival is
        // elevated and boltOnTouchdown is set.
        if (ArcaneTeleport.CONFIG.arrivalLightning
                && (!ArcaneTeleport.CONFIG.boltOnTouchdown || air == 0))
            ArcaneFx.spawnCosmeticBolt(destLevel, spot.x, spot.y, spot.z, r);

        if (air > 0) {
            // Elevated landing: grant slow-fall and track the descent until touchdown.
            r.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING,
                    DESCENT_MAX_TICKS + 20, 0, false, false, false));
            descents.put(ch.requester, 0);
        } else {
            // Grounded landing: a short slow-fall cushion.
            r.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING,
                    ArcaneTeleport.CONFIG.arrivalSlowFallTicks, 0, false, false, false));
        }

        // Wall-clock time, so the cooldown keeps running while the player is offline. The 1000L
        // keeps the multiplication in long arithmetic.
        if (!ArcaneTeleport.DEBUG_FREE)
            cooldownUntil.put(ch.requester,
                    System.currentTimeMillis() + ArcaneTeleport.CONFIG.cooldownSeconds * 1000L);
        r.sendSystemMessage(Messages.good("You step through the veil to " + Messages.name(t) + "."));
        t.sendSystemMessage(Messages.good(Messages.name(r) + " materialises beside you."));
    }

    /**
     * Complete a solo (waystone/coords/respawn) channel. Everything that can
     * fizzle is checked first with no charge; only past those checks do XP,
     * effects, and the teleport apply.
     */
    private void completeSolo(TeleportChannel ch, ServerPlayer r) {
        ServerLevel originLevel = r.level();
        MinecraftServer server = originLevel.getServer();
        // A missing server or an unknown dimension both end up as a null destLevel, which fizzles
        // below with no charge.
        ServerLevel destLevel = server == null ? null : server.getLevel(ch.destDim);

        // All fizzles first (no charge).
        if (destLevel == null) {
            clearChannelEffects(r);
            ArcaneFx.stopDrone(originLevel, ch.rx, ch.ry, ch.rz);
            shatter(r, null, "the destination realm is unavailable");
            return;
        }
        if (!CostCalculator.canAfford(r, ch.requesterCost)) {
            clearChannelEffects(r);
            ArcaneFx.stopDrone(originLevel, ch.rx, ch.ry, ch.rz);
            shatter(r, null, "the arcane energy fizzled (not enough XP)");
            return;
        }
        // Only waystones use the stored facing to choose a side; coordinates and respawn accept
        // the exact spot or one beside it.
        Vec3 spot = ch.destKind == DestKind.WAYSTONE
                ? Landing.pickForWaystone(destLevel, ch.destPos, ch.destFacing,
                        ArcaneTeleport.CONFIG.arrivalOffsetBlocks)
                : Landing.pickAtOrBeside(destLevel, ch.destPos,
                        ArcaneTeleport.CONFIG.arrivalOffsetBlocks);
        // No safe landing means a fizzle before the charge, with a message specific to the kind.
        if (spot == null) {
            clearChannelEffects(r);
            ArcaneFx.stopDrone(originLevel, ch.rx, ch.ry, ch.rz);
            shatter(r, null, noLandingReason(ch.destKind));
            return;
        }

        // Point of no return: charge, then land, then apply the effects.
        r.giveExperiencePoints(-CostCalculator.pointsForLevels(r, ch.requesterCost));

        ArcaneFx.discharge(originLevel, r, ch.ry, ArcaneTeleport.CONFIG.particleDensity);
        clearChannelEffects(r);

        // Mid-air arrival: raise the landing by the configured air height where
        // the column allows it; 0 means a plain landing.
        int air = ArcaneTeleport.CONFIG.arrivalAirHeight >= 1.0
                ? Landing.airSpawnHeight(destLevel,
                        BlockPos.containing(spot.x, spot.y, spot.z),
                        (int) Math.round(ArcaneTeleport.CONFIG.arrivalAirHeight))
                : 0;
        double dx = spot.x, dy = spot.y + air, dz = spot.z;
        float yaw = arrivalYaw(ch, r, dx, dz);
        r.teleportTo(destLevel, dx, dy, dz, Set.of(), yaw, 0f, true);

        if (ArcaneTeleport.CONFIG.arrivalSpectacle)
            ArcaneFx.arrival(destLevel, dx, dy, dz, ArcaneTeleport.CONFIG.particleDensity);
        if (ArcaneTeleport.CONFIG.arrivalLightning
                && (!ArcaneTeleport.CONFIG.boltOnTouchdown || air == 0))
            ArcaneFx.spawnCosmeticBolt(destLevel, spot.x, spot.y, spot.z, r);

        if (air > 0) {
            r.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING,
                    DESCENT_MAX_TICKS + 20, 0, false, false, false));
            descents.put(ch.requester, 0);
        } else {
            r.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING,
                    ArcaneTeleport.CONFIG.arrivalSlowFallTicks, 0, false, false, false));
        }

        if (!ArcaneTeleport.DEBUG_FREE)
            cooldownUntil.put(ch.requester,
                    System.currentTimeMillis() + ArcaneTeleport.CONFIG.cooldownSeconds * 1000L);
        // Falls back to generic wording when the destination has no stored name.
        Component nm = ch.destName != null ? ch.destName : Component.literal("the destination");
        // `nm` is already a Component — wrap it with an accent rather than
        // re-parsing it as text.
        r.sendSystemMessage(Messages.prefixed(
                Component.literal("You step through the veil to ")
                        .withStyle(Messages.GOOD))
                .append(nm.copy().withStyle(Messages.ACCENT))
                .append(Component.literal(".")
                        .withStyle(Messages.GOOD)));
    }

    /** Waystone → look at it; otherwise the stored yaw, or keep the current one. */
    private float arrivalYaw(TeleportChannel ch, ServerPlayer r, double dx, double dz) {
        if (ch.destKind == DestKind.WAYSTONE) {
            // The +0.5 aims at the centre of the waystone block rather than its corner.
            double fdx = ch.destPos.getX() + 0.5 - dx, fdz = ch.destPos.getZ() + 0.5 - dz;
            return (fdx * fdx + fdz * fdz) < 0.01
                    ? r.getYRot()
                    : (float) (Math.toDegrees(Math.atan2(fdz, fdx)) - 90.0);
        }
        // A null stored yaw keeps the player's current facing.
        return ch.destYaw != null ? ch.destYaw : r.getYRot();
    }

    private static String noLandingReason(DestKind kind) {
        return switch (kind) {
        case WAYSTONE -> "there is no safe ground beside the waystone";
        case COORDS -> "there is no safe footing at those coordinates";
        case RESPAWN -> "there is no safe ground at your bound spawn";
        // Covers any kind not listed above.
        default -> "there is no safe ground at the destination";
        };
    }

    /**
     * Mark the channel involving {@code u} as cancelled; the tick loop shatters
     * it next tick. No-op when no channels exist, and it never adds to or
     * removes from the map, so it is iteration-safe even if invoked from inside
     * {@link #tick}.
     */
    public void cancelFor(UUID u, String reason) {
        if (active.isEmpty())
            return;
        // The requester key is checked first, then targets in map order. If the player anchors
        // several channels, only the first one found is marked.
        TeleportChannel ch = active.get(u);
        if (ch == null) {
            for (TeleportChannel c : active.values())
                if (c.target.equals(u)) {
                    ch = c;
                    break;
                }
        }
        // The first reason wins; later cancels for the same channel do not overwrite it.
        if (ch != null && ch.cancelReason == null)
            ch.cancelReason = reason;
    }

    /** Tell the participants why the ritual failed. */
    private void shatter(ServerPlayer r, ServerPlayer t, String reason) {
        if (r != null)
            r.sendSystemMessage(Messages.error("The ritual shattered — " + reason + "."));
        if (t != null)
            t.sendSystemMessage(Messages.error("The ritual shattered — " + reason + "."));
    }

    /**
     * Strip the requester's ritual visuals when the teleport resolves (or the
     * channel breaks): levitation, any nausea fallback, and — when the client
     * supports it — the rendered portal/flash vignette via an explicit stop.
     */
    private void clearChannelEffects(ServerPlayer p) {
        p.removeEffect(MobEffects.LEVITATION);
        p.removeEffect(MobEffects.NAUSEA);
        // The stop is sent whenever the client has the receiver, whether or not clientPortalFx is
        // enabled now.
        if (ServerPlayNetworking.canSend(p, RitualPortalPayload.TYPE)) {
            try {
                ServerPlayNetworking.send(p, RitualPortalPayload.stop());
            } catch (Exception e) {
                ArcaneTeleport.LOGGER.warn("[Arcane Teleport] failed to send ritual portal stop: {}", e.toString());
            }
        }
    }

    /**
     * Client-only portal illusion: fake portal blocks sent only to the requester
     * at feet and head height where the world has air; the world itself is
     * unchanged.
     */
    private void updatePortalIllusion(ServerPlayer r, TeleportChannel ch) {
        if (!ArcaneTeleport.CONFIG.portalOverlay)
            return;
        ServerLevel level = r.level();
        BlockPos feet = r.blockPosition();
        Set<BlockPos> want = Set.of(feet, feet.above());
        Iterator<BlockPos> it = ch.fakedPortal.iterator();
        while (it.hasNext()) {
            BlockPos old = it.next();
            // Sending a packet built from the level shows the client the real block again, undoing
            // the fake portal at cells the player has left.
            if (!want.contains(old)) {
                r.connection.send(new ClientboundBlockUpdatePacket(level, old));
                it.remove();
            }
        }
        for (BlockPos pos : want) {
            // Only air cells are faked so real blocks are never hidden. Cells already faked are
            // skipped so the packet is not re-sent every tick.
            if (!ch.fakedPortal.contains(pos) && level.getBlockState(pos).isAir()) {
                r.connection.send(new ClientboundBlockUpdatePacket(pos, Blocks.NETHER_PORTAL.defaultBlockState()));
                ch.fakedPortal.add(pos);
            }
        }
    }

    private void clearPortalIllusion(ServerPlayer r, TeleportChannel ch) {
        if (ch.fakedPortal.isEmpty())
            return;
        // With the requester offline nothing can be sent, but the set is still cleared.
        if (r != null) {
            ServerLevel level = r.level();
            for (BlockPos pos : ch.fakedPortal)
                r.connection.send(new ClientboundBlockUpdatePacket(level, pos));
        }
        ch.fakedPortal.clear();
    }

    /**
     * Horizontal distance only, so levitation rising during the ritual never cancels it. Squares
     * are compared to avoid a square root; radius 3 allows up to 9.
     */
    private boolean movedTooFar(ServerPlayer p, double ax, double az) {
        double dx = p.getX() - ax, dz = p.getZ() - az;
        double r = ArcaneTeleport.CONFIG.moveCancelRadius;
        return dx * dx + dz * dz > r * r;
    }
}
