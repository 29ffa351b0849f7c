package com.zenromex.arcanetp;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server to client: the ritual's portal swirl starts (ramping to {@code peak} over
 * {@code durationTicks}) or stops. Only sent to clients that registered the receiver.
 */
public record RitualPortalPayload(boolean active, int durationTicks, float peak) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RitualPortalPayload> TYPE =
        new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(ArcaneTeleport.MOD_ID, "ritual_portal"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RitualPortalPayload> CODEC = StreamCodec.composite(
        ByteBufCodecs.BOOL, RitualPortalPayload::active,
        ByteBufCodecs.VAR_INT, RitualPortalPayload::durationTicks,
        ByteBufCodecs.FLOAT, RitualPortalPayload::peak,
        RitualPortalPayload::new);

    /** Begin the swirl for a channel of {@code durationTicks}. */
    public static RitualPortalPayload start(int durationTicks, float peak) {
        return new RitualPortalPayload(true, durationTicks, peak);
    }

    /** Fade the swirl out; duration and peak are ignored by the client. */
    public static RitualPortalPayload stop() {
        return new RitualPortalPayload(false, 0, 0.0F);
    }

    @Override
    public CustomPacketPayload.Type<RitualPortalPayload> type() {
        return TYPE;
    }
}
