package com.zenromex.arcanetp;

/**
 * Where a ritual leads. PLAYER is the two-player TPA; the others are solo
 * rituals toward a stored destination.
 */
public enum DestKind {
    PLAYER,
    WAYSTONE,
    RESPAWN,
    COORDS;

    /** True for every kind except PLAYER, which needs a second participant. */
    public boolean isSolo() {
        return this != PLAYER;
    }
}
