// Stand-in for Brigadier's SuggestionsBuilder (small working replacement; not Mojang's code).
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<Suggestion> list = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) { this.remaining = input.substring(start); }
    public String getRemainingLowerCase() { return remaining.toLowerCase(Locale.ROOT); }
    public SuggestionsBuilder suggest(String text) { return suggest(text, null); }
    /**
     * Unlike Brigadier, this adds text equal to the typed input, and build neither sorts nor
     * dedupes.
     */
    public SuggestionsBuilder suggest(String text, Message tooltip) { list.add(new Suggestion(text, tooltip)); return this; }
    public Suggestions build() { return new Suggestions(List.copyOf(list)); }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
