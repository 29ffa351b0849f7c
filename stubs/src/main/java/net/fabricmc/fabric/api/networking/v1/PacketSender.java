// Stand-in for Fabric API's PacketSender (handed to join listeners; nothing sends through it here).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
