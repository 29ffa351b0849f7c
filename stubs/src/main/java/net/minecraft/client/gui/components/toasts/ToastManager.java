// Stand-in for Minecraft's ToastManager: toasts are printed and kept.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
    public final List<String> shown = new ArrayList<>();

    public void addToast(String toast) {
        shown.add(toast);
        System.out.println("[toast] " + toast);
    }
}
