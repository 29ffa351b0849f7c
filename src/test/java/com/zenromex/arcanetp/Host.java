package com.zenromex.arcanetp;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Test helper: starts the stand-in host with the mod in a temporary game dir, and reads chat. */
final class Host {
    private Host() {
    }

    static MinecraftServer boot(Path gameDir) throws IOException {
        System.setProperty("fabric.gameDir", gameDir.toString());
        return Main.boot();
    }

    static void tick(MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** The player's last chat line as plain text. */
    static String last(ServerPlayer p) {
        return p.chat.isEmpty() ? "" : p.chat.get(p.chat.size() - 1).getString();
    }

    static ServerPlayer join(MinecraftServer server, String name, int level) {
        ServerPlayer p = server.join(name, false, false);
        p.experienceLevel = level;
        return p;
    }
}
