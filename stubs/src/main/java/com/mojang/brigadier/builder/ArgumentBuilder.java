// Stand-in for Brigadier's ArgumentBuilder (small working replacement; not Mojang's code).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    protected Command<S> command;
    protected Predicate<S> requirement = s -> true;

    /**
     * Keeps the child unbuilt until build, unlike Brigadier, which builds it here at once.
     */
    public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument); return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
    protected abstract T getThis();
    public abstract CommandNode<S> build();

    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (ArgumentBuilder<S, ?> argument : arguments) node.addChild(argument.build());
        return node;
    }
}
