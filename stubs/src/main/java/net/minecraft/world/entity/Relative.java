// Stand-in for Minecraft's teleport Relative flags (the host teleports absolutely).
package net.minecraft.world.entity;

public enum Relative {
}
