package com.zenromex.arcanetp;

import java.util.UUID;

/**
 * The quotes shown to both players at request time. accept() recomputes costs instead of reading
 * these.
 */
public record TpaRequest(
    UUID requester,
    UUID target,
    long createdAtMillis,
    double requesterCost,    // levels quoted to requester at request time
    double targetCost        // levels quoted to target at request time
) {}
