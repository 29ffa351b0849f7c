// Stand-in for Minecraft's client: the open screen, toasts, and the client thread (tasks run at once).
package net.minecraft.client;

import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    private final ToastManager toastManager = new ToastManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens the screen and runs its init, as the real client does on a 427x240 scaled window. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public void execute(Runnable task) {
        task.run();
    }
}
