// Stand-in for Fabric API's ClientPlayNetworking: the one local client, connected as one server player.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static ServerPlayer connectedAs;

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return RECEIVERS.put(type, handler) == null;
    }

    /** True only while connected to a server that registered a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return connectedAs != null && ServerPlayNetworking.hasReceiver(type);
    }

    public static void send(CustomPacketPayload payload) {
        if (!canSend(payload.type())) throw new IllegalStateException("Server cannot receive " + payload.type().id());
        System.out.println("[net] client -> server: " + payload);
        ServerPlayNetworking.receive(connectedAs, PayloadTypeRegistry.serverboundPlay().transfer(payload));
    }

    /** Host: whether this player is the local client and it registered a receiver for the type. */
    public static boolean canReceive(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player == connectedAs && RECEIVERS.containsKey(type);
    }

    /** Host: a payload from the server reaches the client's receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        ((PlayPayloadHandler<T>) RECEIVERS.get(payload.type())).receive(payload, new Context(Minecraft.getInstance()));
    }

    /** Host: the local client joins as this player. */
    public static void connect(ServerPlayer player) {
        connectedAs = player;
        ClientPlayConnectionEvents.JOIN.listeners()
                .forEach(l -> l.onPlayReady(new ClientPacketListener(), new PacketSender() {}, Minecraft.getInstance()));
    }

    /** Host: the local client leaves, if this player is it. */
    public static void disconnect(ServerPlayer player) {
        if (player != connectedAs) return;
        ClientPlayConnectionEvents.DISCONNECT.listeners()
                .forEach(l -> l.onPlayDisconnect(new ClientPacketListener(), Minecraft.getInstance()));
        connectedAs = null;
    }
}
