// Stand-in for Minecraft's ClickEvent (run-command only).
package net.minecraft.network.chat;

public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {}
}
