// Stand-in for Minecraft's Button.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    public interface OnPress {
        void onPress(Button button);
    }

    private final Component message;
    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() { return message; }

    public void onPress() { onPress.onPress(this); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Position and size are ignored in this stub; Minecraft's Builder.bounds sets them on the
         * button.
         */
        public Builder bounds(int x, int y, int width, int height) { return this; }

        public Button build() { return new Button(message, onPress); }
    }
}
