// Stand-in for Minecraft's BlockPosArgument: three whole numbers or ~ offsets, resolved against the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType INCOMPLETE =
            new SimpleCommandExceptionType(Component.literal("Incomplete (expected 3 coordinates)"));

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw INCOMPLETE.create();
                reader.skip();
            }
            // Only whole numbers and ~ offsets here; Minecraft also takes ^ local coordinates.
            if (!reader.readUnquotedString().matches("~(-?\\d+)?|-?\\d+")) throw INCOMPLETE.create();
        }
        return reader.getString().substring(start, reader.getCursor());
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> ctx, String name) {
        String[] words = ctx.getArgument(name, String.class).split(" ");
        Vec3 at = ctx.getSource().getPosition();
        double[] base = {at.x, at.y, at.z};
        int[] v = new int[3];
        for (int i = 0; i < 3; i++) {
            v[i] = words[i].startsWith("~")
                    ? (int) Math.floor(base[i] + (words[i].length() > 1 ? Integer.parseInt(words[i].substring(1)) : 0))
                    : Integer.parseInt(words[i]);
        }
        return new BlockPos(v[0], v[1], v[2]);
    }
}
