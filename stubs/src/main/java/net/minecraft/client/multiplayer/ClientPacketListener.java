// Stand-in for Minecraft's client play connection (handed to connection listeners only).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
