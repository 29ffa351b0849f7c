package com.zenromex.arcanetp;

import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Base of the tests that run the mod: the stand-in host started once a class (each class has its
 * own JVM) in a temporary game dir, default settings before each test, and chat helpers.
 */
public abstract class Host {
    @TempDir
    protected static Path dir;
    protected static MinecraftServer server;

    @BeforeAll
    static void boot() throws Exception {
        System.setProperty("fabric.gameDir", dir.toString());
        server = Main.boot();
    }

    @BeforeEach
    void defaults() {
        ArcaneTeleport.CONFIG = new ArcaneConfig();
    }

    protected static void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** The player's last chat line as plain text. */
    protected static String last(ServerPlayer p) {
        return p.chat.isEmpty() ? "" : p.chat.get(p.chat.size() - 1).getString();
    }

    protected static ServerPlayer join(String name, int level) {
        ServerPlayer p = server.join(name, false, false);
        p.experienceLevel = level;
        return p;
    }
}
