// Stand-in for Minecraft's chat Component: literal text with a style and siblings.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    MutableComponent copy();
}
