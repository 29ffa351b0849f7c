// Stand-in start: loads the mods as Fabric would, starts the stand-in server and reads console lines from
// standard input (see usage()). Not Minecraft's own server main.
package net.minecraft.server;

import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.blay09.mods.waystones.api.Waystone;
import net.blay09.mods.waystones.api.WaystonesAPI;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelData;

public final class Main {
    private Main() {
    }

    /** Makes the game dir, calls the mods' main then client entrypoints, and starts the server. */
    public static MinecraftServer boot() throws IOException {
        FabricLoader loader = FabricLoader.getInstance();
        Files.createDirectories(loader.getGameDir());
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // Client entrypoints run here too; under Fabric a dedicated server runs only the main and
        // server ones.
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        return new MinecraftServer();
    }

    /**
     * Unlike Minecraft's server main, which parses options and runs a dedicated server, this one
     * reads host lines from standard input until quit or end of input.
     */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = boot();
        System.out.println("Stand-in server ready (game dir " + FabricLoader.getInstance().getGameDir().toAbsolutePath()
                + "). Type a line; an unknown one prints the usage.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                run(server, line);
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
                usage();
            }
        }
    }

    private static void run(MinecraftServer server, String line) throws InterruptedException {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "join" -> server.join(w[1], List.of(w).contains("mod"), List.of(w).contains("op"));
            case "leave" -> server.leave(player(server, w[1]));
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tick();
            }
            case "wait" -> Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            case "xp" -> {
                ServerPlayer p = player(server, w[1]);
                p.experienceLevel = Integer.parseInt(w[2]);
                p.experienceProgress = 0;
            }
            case "tp" -> {
                ServerPlayer p = player(server, w[1]);
                p.teleportTo(level(server, w, 5), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                        Double.parseDouble(w[4]), Set.of(), p.getYRot(), 0f, true);
            }
            case "hurt" -> System.out.println(w[1] + (player(server, w[1]).hurtServer(server.overworld(),
                    new DamageSource("generic"), 1f) ? " is hurt" : "'s damage was cancelled"));
            case "spawnpoint" -> player(server, w[1]).setRespawnConfig(new ServerPlayer.RespawnConfig(
                    new LevelData.RespawnData(level(server, w, 5).dimension(), pos(w, 2), 0f, 0f), false));
            case "block" -> level(server, w, 5).setBlock(pos(w, 1), switch (w[4]) {
                case "air" -> Blocks.AIR.defaultBlockState();
                case "stone" -> Blocks.STONE.defaultBlockState();
                case "lava" -> Blocks.LAVA.defaultBlockState();
                default -> throw new IllegalArgumentException("block: air, stone or lava");
            });
            case "border" -> server.getAllLevels().forEach(l -> l.getWorldBorder().setSize(Double.parseDouble(w[1])));
            case "waystone" -> {
                boolean dim = w.length > 6 && levelOrNull(server, w[6]) != null;
                Waystone ws = WaystonesAPI.place(w[1], level(server, w, dim ? 6 : w.length), pos(w, 2),
                        Direction.valueOf(w[5].toUpperCase()));
                for (String name : Arrays.copyOfRange(w, dim ? 7 : 6, w.length))
                    WaystonesAPI.activate(player(server, name), ws);
            }
            case "unwaystone" -> System.out.println(WaystonesAPI.remove(server, w[1]) ? "removed" : "no such waystone");
            case "show" -> show(player(server, w[1]));
            case "menu" -> {
                ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
                Screen parent = new Screen(Component.literal("Mod Menu")) {};
                Minecraft.getInstance().setScreen(api.getModConfigScreenFactory().create(parent));
                showScreen();
            }
            case "click" -> {
                Minecraft.getInstance().screen.children().get(Integer.parseInt(w[1])).onPress();
                showScreen();
            }
            case "toasts" -> Minecraft.getInstance().getToastManager().shown.forEach(t -> System.out.println("toast: " + t));
            default -> {
                if (line.startsWith("/")) {
                    server.runCommand(null, line);
                } else if (w.length > 2 && w[1].equals("tab")) {
                    for (Suggestion s : server.complete(player(server, w[0]), line.substring(line.indexOf('/'))))
                        System.out.println("  " + s.getText() + (s.getTooltip() == null ? "" : "  -- " + s.getTooltip().getString()));
                } else if (w.length > 1 && w[1].startsWith("/")) {
                    server.runCommand(player(server, w[0]), line.substring(line.indexOf('/')));
                } else {
                    usage();
                }
            }
        }
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        return p;
    }

    private static ServerLevel levelOrNull(MinecraftServer server, String id) {
        return server.getLevel(ResourceKey.create(Identifier.parse(id)));
    }

    /** The dimension at w[i], or the overworld when there is none. */
    private static ServerLevel level(MinecraftServer server, String[] w, int i) {
        if (i >= w.length) return server.overworld();
        ServerLevel level = levelOrNull(server, w[i]);
        if (level == null) throw new IllegalArgumentException("no dimension " + w[i]);
        return level;
    }

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private static void show(ServerPlayer p) {
        System.out.printf("%s: level %d (+%.2f), at (%.2f, %.2f, %.2f) in %s, yaw %.1f%n", p.getName().getString(),
                p.experienceLevel, p.experienceProgress, p.getX(), p.getY(), p.getZ(), p.level(), p.getYRot());
        System.out.println("  effects: " + p.getActiveEffectsMap().values());
        for (ItemStack stack : p.inventory) {
            WrittenBookContent book = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
            System.out.println("  item: " + stack.getItem().name() + (book == null ? "" : " \"" + book.title().raw()
                    + "\" by " + book.author()));
            if (book != null) book.pages().forEach(page -> System.out.println("    | " + page.raw().getString()
                    .replace("\n", "\n    | ")));
        }
    }

    private static void showScreen() {
        Screen screen = Minecraft.getInstance().screen;
        System.out.println("screen: " + (screen == null ? "none" : screen.getTitle().getString()));
        if (screen == null) return;
        List<AbstractButton> widgets = screen.children();
        for (int i = 0; i < widgets.size(); i++) System.out.println("  [" + i + "] " + widgets.get(i).getMessage().getString());
    }

    private static void usage() {
        System.out.println("""
                lines: join <name> [mod] [op] | leave <name> | <name> /<command> | /<command> (console)
                       <name> tab /<partial> | tick [n] | wait <seconds> | xp <name> <levels>
                       tp <name> <x> <y> <z> [dim] | hurt <name> | spawnpoint <name> <x> <y> <z> [dim]
                       block <x> <y> <z> <air|stone|lava> [dim] | border <size>
                       waystone <name> <x> <y> <z> <facing> [dim] [player...] | unwaystone <name>
                       show <name> | menu | click <n> | toasts | quit""");
    }
}
