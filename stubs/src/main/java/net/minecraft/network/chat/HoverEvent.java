// Stand-in for Minecraft's HoverEvent (show-text only).
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {}
}
