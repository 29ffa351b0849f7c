package com.zenromex.arcanetp;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * A solo ritual staged by a request and waiting for {@code /tpa confirm}. confirmDest re-resolves
 * waystone and respawn destinations and recomputes the cost instead of trusting these values.
 */
public record PendingDest(
    UUID requester,
    DestKind kind,
    UUID waystoneUid,            // waystone rituals only, else null
    Component name,              // shown in the prompt and on arrival
    ResourceKey<Level> dim,
    BlockPos pos,
    Direction facing,            // waystone-facing hint, else null
    Float yaw,                   // respawn view yaw, else null
    long createdAtMillis,
    double cost                  // levels quoted at request time
) {}
