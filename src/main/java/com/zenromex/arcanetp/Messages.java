package com.zenromex.arcanetp;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Chat styling shared by every player-facing message: the mod prefix, the four colours and
 * clickable buttons.
 */
public final class Messages {
    /** Names, costs and destinations. */
    public static final ChatFormatting ACCENT = ChatFormatting.LIGHT_PURPLE;
    /** Plain explanatory text. */
    public static final ChatFormatting INFO = ChatFormatting.GRAY;
    /** Success and ritual progress. */
    public static final ChatFormatting GOOD = ChatFormatting.GREEN;
    /** Errors and shattered rituals. */
    public static final ChatFormatting BAD = ChatFormatting.RED;

    private static final String PREFIX = "✦ Arcane » ";

    private Messages() {
    }

    /**
     * The prefix followed by {@code body}. Both hang off an unstyled root, so the prefix colour
     * never leaks into the body or into anything callers append afterwards.
     */
    public static MutableComponent prefixed(Component body) {
        return Component.literal("")
            .append(Component.literal(PREFIX).withStyle(ChatFormatting.DARK_PURPLE))
            .append(body);
    }

    public static MutableComponent info(String text) {
        return prefixed(Component.literal(text).withStyle(INFO));
    }

    public static MutableComponent good(String text) {
        return prefixed(Component.literal(text).withStyle(GOOD));
    }

    public static MutableComponent error(String text) {
        return prefixed(Component.literal(text).withStyle(BAD));
    }

    /** The player's display name as plain text. */
    public static String name(ServerPlayer player) {
        return player.getName().getString();
    }

    /** Clickable text that runs {@code command} and shows {@code hover} when pointed at. */
    public static MutableComponent button(String label, String command, String hover, ChatFormatting colour) {
        return Component.literal(label).withStyle(style -> style
            .withColor(colour)
            .withClickEvent(new ClickEvent.RunCommand(command))
            .withHoverEvent(new HoverEvent.ShowText(Component.literal(hover))));
    }
}
