// Stand-in for Minecraft's SystemToast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    public static final class SystemToastId {
        public static final SystemToastId PACK_LOAD_FAILURE = new SystemToastId();
    }

    public static void add(ToastManager manager, SystemToastId id, Component title, Component message) {
        // The id is ignored in this stub.
        manager.addToast(title.getString() + " — " + message.getString());
    }
}
