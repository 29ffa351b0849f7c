// Stand-in for Minecraft's CycleButton (on/off only): each press flips the value and reports it.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    private final Component label;
    private final OnValueChange<Boolean> onChange;
    private boolean value;

    private CycleButton(Component label, boolean value, OnValueChange<Boolean> onChange) {
        this.label = label;
        this.value = value;
        this.onChange = onChange;
    }

    public static Builder onOffBuilder(boolean initial) {
        return new Builder(initial);
    }

    public Component getMessage() { return Component.literal(label.getString() + ": " + (value ? "ON" : "OFF")); }

    @SuppressWarnings("unchecked")
    public void onPress() {
        value = !value;
        onChange.onValueChange((CycleButton<Boolean>) this, value);
    }

    public static class Builder {
        private final boolean initial;

        Builder(boolean initial) {
            this.initial = initial;
        }

        /**
         * Position and size are dropped in this stub; Minecraft's create lays the button out with
         * them.
         */
        public CycleButton<Boolean> create(int x, int y, int width, int height, Component label,
                                           OnValueChange<Boolean> onChange) {
            return new CycleButton<>(label, initial, onChange);
        }
    }
}
