// Stand-in for Minecraft's EntityArgument: a player name, looked up among the players online.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
            new SimpleCommandExceptionType(Component.literal("No player was found"));

    public static EntityArgument player() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) {
        // Reads a bare name only; Minecraft's argument also takes selectors such as @p, and UUIDs.
        return reader.readUnquotedString();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getServer().getPlayerList().getPlayerByName(ctx.getArgument(name, String.class));
        if (p == null) throw NO_PLAYERS_FOUND.create();
        return p;
    }
}
