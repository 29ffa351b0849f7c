// Stand-in for Brigadier's CommandSyntaxException (small working replacement; not Mojang's code).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final transient Message message;

    public CommandSyntaxException(CommandExceptionType type, Message message) { super(null, null, false, false); this.message = message; }
    @Override public String getMessage() { return message.getString(); }
}
