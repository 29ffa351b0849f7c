// Stand-in for Minecraft's RegistryFriendlyByteBuf (play-phase payload buffer).
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
