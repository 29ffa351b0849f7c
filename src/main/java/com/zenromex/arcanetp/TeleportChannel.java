package com.zenromex.arcanetp;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Describes a teleport ritual in progress. Mostly plain data; the mutable fields
 * (ticksRemaining/cancelReason/fakedPortal) are changed via direct field access.
 *
 * <p>A channel may be either a PLAYER channel (TPA between two players) or a DEST channel
 * (solo ritual toward a {@link DestKind} destination). The destination lives in the final
 * {@code dest*} fields. For a PLAYER channel the dest fields are null.
 */
public class TeleportChannel {
    /**
     * Both UUIDs are always set. For a DEST channel target equals requester.
     */
    public final UUID requester;
    public final UUID target;

    public final double rx, ry, rz;   // requester start position
    /**
     * Zero for DEST channels, which have no second player to snapshot.
     */
    public final double tx, tz;       // target position snapshot at start

    public final double requesterCost;   // levels charged to requester
    /**
     * Zero for DEST channels; only the requester pays.
     */
    public final double targetCost;      // levels charged to target
    public final int totalTicks;
    /**
     * Starts at totalTicks in both constructors.
     */
    public int ticksRemaining;
    public String cancelReason = null;

    /** Blocks shown as portal blocks for this channel's visual effect. */
    public final Set<BlockPos> fakedPortal = new HashSet<>();

    // ── Destination (DEST channels only) ─────────────────────────────────
    public final DestKind destKind;
    public final Component destName;
    public final ResourceKey<Level> destDim;
    public final BlockPos destPos;
    public final Direction destFacing;      // waystone-facing hint, else null
    public final Float destYaw;             // respawn view yaw, else null

    /** True for solo dest-rituals (waystone/bed/coords), false for player TPA. */
    public boolean isSolo() { return destKind.isSolo(); }

    /** PLAYER channel (teleport to another player). Dest fields are unused here. */
    public TeleportChannel(UUID requester, UUID target, double rx, double ry, double rz,
                           double tx, double tz,
                           double requesterCost, double targetCost, int totalTicks) {
        this.requester = requester;
        this.target = target;
        this.rx = rx; this.ry = ry; this.rz = rz;
        this.tx = tx; this.tz = tz;
        this.requesterCost = requesterCost;
        this.targetCost = targetCost;
        this.totalTicks = totalTicks;
        this.ticksRemaining = totalTicks;
        // The dest fields stay null here, so any code reading them must check destKind first.
        this.destKind = DestKind.PLAYER;
        this.destName = null; this.destDim = null; this.destPos = null;
        this.destFacing = null; this.destYaw = null;
    }

    /** DEST channel — waystone, bed, or coords. {@code target} mirrors the requester. */
    public TeleportChannel(UUID requester, DestKind kind, Component destName,
                           double rx, double ry, double rz,
                           ResourceKey<Level> destDim, BlockPos destPos,
                           Direction destFacing, Float destYaw,
                           double requesterCost, int totalTicks) {
        this.requester = requester;
        // target is never null: it repeats the requester, so code that reads target gets the
        // requester for a solo ritual.
        this.target = requester;
        this.rx = rx; this.ry = ry; this.rz = rz;
        // No target position exists for a solo ritual, so these are zero rather than a snapshot.
        this.tx = 0; this.tz = 0;
        this.requesterCost = requesterCost;
        // Nothing is charged beyond requesterCost.
        this.targetCost = 0;
        this.totalTicks = totalTicks;
        this.ticksRemaining = totalTicks;
        this.destKind = kind;
        this.destName = destName;
        this.destDim = destDim;
        this.destPos = destPos;
        this.destFacing = destFacing;
        this.destYaw = destYaw;
    }
}
