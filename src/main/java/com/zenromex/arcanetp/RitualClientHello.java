package com.zenromex.arcanetp;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client to server, sent on join: announces that the client mod is installed and which version.
 * The server records it in {@link ClientUsers}.
 */
public record RitualClientHello(String modVersion) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RitualClientHello> TYPE =
        new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(ArcaneTeleport.MOD_ID, "client_hello"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RitualClientHello> CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8, RitualClientHello::modVersion,
        RitualClientHello::new);

    @Override
    public CustomPacketPayload.Type<RitualClientHello> type() {
        return TYPE;
    }
}
