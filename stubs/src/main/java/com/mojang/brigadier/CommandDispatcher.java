// Stand-in for Brigadier's CommandDispatcher (small working replacement; not Mojang's code).
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.*;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.*;
import java.util.*;

public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse p = new Parse(input, source);
        CommandNode<S> end = p.walk(root, 0);
        if (end != null && end.getCommand() != null) return end.getCommand().run(new CommandContext<>(source, p.args));
        // Brigadier attaches the input and cursor to these errors and words its unknown-command
        // error "Unknown command". This stub's errors carry neither input nor cursor, and its text
        // differs.
        if (end != null || !p.matched) throw error("Unknown or incomplete command");
        throw p.failure != null ? p.failure : error("Incorrect argument for command");
    }

    public Suggestions getCompletionSuggestions(String input, S source) {
        SuggestionsBuilder out = new SuggestionsBuilder(input, input.lastIndexOf(' ') + 1);
        new Parse(input, source).suggest(root, 0, out);
        return out.build();
    }

    private static CommandSyntaxException error(String text) {
        return new SimpleCommandExceptionType(() -> text).create();
    }

    private final class Parse {
        final String in;
        final S src;
        final Map<String, Object> args = new HashMap<>();
        CommandSyntaxException failure;
        boolean matched;

        Parse(String in, S src) { this.in = in; this.src = src; }

        List<CommandNode<S>> relevant(CommandNode<S> node, int pos) {
            int space = in.indexOf(' ', pos);
            String word = in.substring(pos, space < 0 ? in.length() : space);
            List<CommandNode<S>> result = new ArrayList<>();
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(src)) continue;
                if (!(child instanceof LiteralCommandNode)) result.add(child);
                else if (child.getName().equals(word)) return List.of(child);
            }
            return result;
        }

        // Parses child's word at pos; returns where it ended (a space or the end), or -1.
        int step(CommandNode<S> child, int pos) {
            if (!(child instanceof ArgumentCommandNode<S, ?> arg)) return pos + child.getName().length();
            StringReader reader = new StringReader(in);
            reader.setCursor(pos);
            try {
                args.put(arg.getName(), arg.getType().parse(reader));
            } catch (CommandSyntaxException e) {
                if (failure == null) failure = e;
                return -1;
            }
            int end = reader.getCursor();
            if (end == in.length() || in.charAt(end) == ' ') return end;
            undo(child);
            return -1;
        }

        void undo(CommandNode<S> child) {
            if (child instanceof ArgumentCommandNode) args.remove(child.getName());
        }

        CommandNode<S> walk(CommandNode<S> node, int pos) {
            for (CommandNode<S> child : relevant(node, pos)) {
                int end = step(child, pos);
                if (end < 0) continue;
                matched = true;
                CommandNode<S> found = end == in.length() ? child : walk(child, end + 1);
                if (found != null) return found;
                undo(child);
            }
            return null;
        }

        void suggest(CommandNode<S> node, int pos, SuggestionsBuilder out) {
            String rest = in.substring(pos);
            boolean last = rest.indexOf(' ') < 0;
            for (CommandNode<S> child : last ? node.getChildren() : relevant(node, pos)) {
                if (!child.canUse(src)) continue;
                ArgumentCommandNode<S, ?> arg = child instanceof ArgumentCommandNode<S, ?> a ? a : null;
                if (last && arg == null && child.getName().startsWith(rest)) out.suggest(child.getName());
                else if (arg != null && arg.getCustomSuggestions() != null && (last || arg.getType() instanceof StringArgumentType)) {
                    try { // a greedy string takes the whole rest
                        CommandContext<S> context = new CommandContext<>(src, new HashMap<>(args));
                        for (Suggestion s : arg.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(in, pos)).join().getList()) out.suggest(s.getText(), s.getTooltip());
                    } catch (CommandSyntaxException e) {
                        // this argument offers nothing
                    }
                } else if (!last) {
                    int end = step(child, pos);
                    if (end >= 0 && end < in.length()) suggest(child, end + 1, out);
                    undo(child);
                }
            }
        }
    }
}
