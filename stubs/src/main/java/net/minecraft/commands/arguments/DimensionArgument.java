// Stand-in for Minecraft's DimensionArgument: a dimension id, resolved to a level of the server.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

public class DimensionArgument implements ArgumentType<Identifier> {
    public static DimensionArgument dimension() {
        return new DimensionArgument();
    }

    @Override
    public Identifier parse(StringReader reader) {
        // Reads an unquoted string here, which stops at ':' or '/'; Minecraft reads a whole
        // namespaced id.
        return Identifier.parse(reader.readUnquotedString());
    }

    public static ServerLevel getDimension(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        Identifier id = ctx.getArgument(name, Identifier.class);
        ServerLevel level = ctx.getSource().getServer().getLevel(ResourceKey.create(id));
        if (level == null) throw new SimpleCommandExceptionType(Component.literal("Unknown dimension '" + id + "'")).create();
        return level;
    }
}
