// Stand-in for Minecraft's CommandSourceStack: a player, or the console (no player, op level 4).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() { return server; }
    public ServerPlayer getPlayer() { return player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    public boolean hasPermission(int level) {
        return (player == null ? 4 : player.opLevel) >= level;
    }

    /** Where relative coordinates (~) count from. */
    public Vec3 getPosition() {
        return player == null ? Vec3.atBottomCenterOf(server.overworld().getRespawnData().pos())
                : new Vec3(player.getX(), player.getY(), player.getZ());
    }

    public void sendSystemMessage(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else System.out.println("[console] " + ((MutableComponent) message).render());
    }

    /**
     * Always sent in this stub; Minecraft's sendFailure drops the message for a silent source or
     * one that does not accept failures.
     */
    public void sendFailure(Component message) {
        sendSystemMessage(message.copy().withStyle(ChatFormatting.RED));
    }
}
