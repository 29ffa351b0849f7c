// Stand-in for Brigadier's ArgumentCommandNode (small working replacement; not Mojang's code).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> provider;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement, SuggestionProvider<S> provider) {
        super(command, requirement);
        this.name = name;
        this.type = type;
        this.provider = provider;
    }

    @Override public String getName() { return name; }
    public ArgumentType<T> getType() { return type; }
    public SuggestionProvider<S> getCustomSuggestions() { return provider; }
}
