// Stand-in for Minecraft's KeyEvent (a mixin target's parameter only).
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
