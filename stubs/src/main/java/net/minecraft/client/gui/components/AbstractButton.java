// Stand-in for Minecraft's AbstractButton: a widget with a label that the host can press.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton {
    public abstract Component getMessage();

    public abstract void onPress();
}
