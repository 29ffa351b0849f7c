// Stand-in for Minecraft's EditBox (the chat line's text; a mixin target's field only).
package net.minecraft.client.gui.components;

public class EditBox {
    private String value = "";

    public String getValue() { return value; }
}
