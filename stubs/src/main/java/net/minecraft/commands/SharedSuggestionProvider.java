// Stand-in for Minecraft's SharedSuggestionProvider: suggests what starts with the typed text.
package net.minecraft.commands;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public interface SharedSuggestionProvider {
    static <T> CompletableFuture<Suggestions> suggest(Iterable<T> resources, SuggestionsBuilder builder,
                                                      Function<T, String> id, Function<T, Message> tooltip) {
        for (T t : resources) {
            String s = id.apply(t);
            // Prefix match only; Minecraft also matches parts that follow an underscore.
            if (s.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(s, tooltip.apply(t));
        }
        return builder.buildFuture();
    }
}
