// Stand-in for Minecraft's ChatFormatting (the colours the mod uses).
package net.minecraft;

public enum ChatFormatting {
    DARK_PURPLE, LIGHT_PURPLE, GRAY, GREEN, RED, GOLD, DARK_GRAY
}
