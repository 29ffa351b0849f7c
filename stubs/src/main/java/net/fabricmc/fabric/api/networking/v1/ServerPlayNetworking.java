// Stand-in for Fabric API's ServerPlayNetworking: payloads to and from the one local client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, ServerPlayer player) {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return RECEIVERS.put(type, handler) == null;
    }

    /** True only where the player's client registered a receiver for the type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return ClientPlayNetworking.canReceive(player, type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (!canSend(player, payload.type())) throw new IllegalStateException("Client cannot receive " + payload.type().id());
        System.out.println("[net] server -> " + player.getName().getString() + ": " + payload);
        ClientPlayNetworking.receive(PayloadTypeRegistry.clientboundPlay().transfer(payload));
    }

    /** Host: whether the server registered a receiver for the type. */
    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.containsKey(type);
    }

    /** Host: a payload from the client reaches the server's receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer from, T payload) {
        ((PlayPayloadHandler<T>) RECEIVERS.get(payload.type())).receive(payload, new Context(from.level().getServer(), from));
    }
}
