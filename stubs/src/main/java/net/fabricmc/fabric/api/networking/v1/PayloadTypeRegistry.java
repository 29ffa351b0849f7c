// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, one registry a direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();

    private final Map<CustomPacketPayload.Type<?>, StreamCodec<?, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry clientboundPlay() { return CLIENTBOUND; }
    public static PayloadTypeRegistry serverboundPlay() { return SERVERBOUND; }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        codecs.put(type, codec);
    }

    /** Host: the payload as the other side gets it, encoded with its codec and decoded again. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> T transfer(T payload) {
        StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) codecs.get(payload.type());
        if (codec == null) throw new IllegalStateException("No codec registered for " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        return codec.decode(buf);
    }
}
