// Stand-in for Minecraft's ChatScreen: a mixin target only (mixins are not applied under the stand-in host).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox input = new EditBox();
    private final boolean closeOnSubmit = true;

    public ChatScreen() {
        super(Component.literal("Chat"));
    }

    public boolean keyPressed(KeyEvent event) {
        return closeOnSubmit;
    }
}
