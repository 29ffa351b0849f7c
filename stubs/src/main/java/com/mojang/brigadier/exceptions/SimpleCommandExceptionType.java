// Stand-in for Brigadier's SimpleCommandExceptionType (small working replacement; not Mojang's code).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class SimpleCommandExceptionType implements CommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) { this.message = message; }
    public CommandSyntaxException create() { return new CommandSyntaxException(this, message); }
}
