// Stand-in for Brigadier's IntegerArgumentType (small working replacement; not Mojang's code).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.*;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;

    private IntegerArgumentType(int min) { this.min = min; }
    public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min); }
    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        if (value < min) {
            reader.setCursor(start);
            // Thrown without the reader as context, so the message lacks the input position that
            // Brigadier's error carries.
            throw new SimpleCommandExceptionType(() -> "Integer must not be less than " + min + ", found " + value).create();
        }
        return value;
    }
}
