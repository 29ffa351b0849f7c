// Stand-in for Minecraft's server: three flat levels, the player list, commands and the tick loop.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Creates the levels and registers the commands. */
    public MinecraftServer() {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END))
            levels.put(key, new ServerLevel(this, key));
        CommandRegistrationCallback.EVENT.listeners()
                .forEach(l -> l.register(dispatcher, new CommandBuildContext() {}, Commands.CommandSelection.DEDICATED));
    }

    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }

    /** The host has one thread: the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    /** A player joins at the world spawn; with the client mod, as the one local client. */
    public ServerPlayer join(String name, boolean withClientMod, boolean op) {
        ServerPlayer p = new ServerPlayer(overworld(), name, op ? 4 : 0);
        playerList.getPlayers().add(p);
        System.out.println(name + " joined the game" + (withClientMod ? " (with the client mod)" : ""));
        if (withClientMod) ClientPlayNetworking.connect(p);
        return p;
    }

    public void leave(ServerPlayer p) {
        ClientPlayNetworking.disconnect(p);
        ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(p.connection, this));
        playerList.getPlayers().remove(p);
        System.out.println(p.getName().getString() + " left the game");
    }

    /** Players move and their effects count down, then END_SERVER_TICK, then the client's END_CLIENT_TICK. */
    public void tick() {
        List.copyOf(playerList.getPlayers()).forEach(ServerPlayer::tick);
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(this));
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(Minecraft.getInstance()));
    }

    /** Runs a command as the player, or as the console when player is null; failures are told to the source. */
    public int runCommand(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(this, player);
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    /** What tab completion offers the player for the partial command. */
    public List<Suggestion> complete(ServerPlayer player, String partial) {
        return dispatcher.getCompletionSuggestions(partial.startsWith("/") ? partial.substring(1) : partial,
                new CommandSourceStack(this, player)).getList();
    }
}
