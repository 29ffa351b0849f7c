// Stand-in for Minecraft's Packet: what the server sends a player (kept, not sent anywhere).
package net.minecraft.network.protocol;

public interface Packet {
}
