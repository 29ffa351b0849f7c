// Stand-in for Minecraft's Filterable (chat-filtered text; the host never filters).
package net.minecraft.server.network;

import java.util.Optional;

public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }
}
