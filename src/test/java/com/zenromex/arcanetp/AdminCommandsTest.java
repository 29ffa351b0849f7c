/*
 * Drives the admin-facing commands through the Host server and checks them. It covers the help
 * book's text and how a full inventory is handled, reload with good, broken and unauthorised
 * input, and how the config file is written and sanitised. It also covers debug mode and the paged
 * /tpa debug clients listing. Host resets CONFIG before each test, but op, the config file and
 * ClientUsers stay shared by every test in the class.
 */
package com.zenromex.arcanetp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /tpa help, reload, debug and debug clients, and the config file behind them. */
class AdminCommandsTest extends Host {
    /**
     * Joined once for the class with the last flag true, unlike Host.join, so it can run the admin
     * commands that the guest is refused.
     */
    static ServerPlayer op;
    static Path configFile;

    @BeforeAll
    static void admin() {
        op = server.join("admin", false, true);
        // Lies in the temporary game dir. Tests write this file directly, then reload or load it.
        configFile = dir.resolve("config/arcane-teleport.json");
    }

    @Test
    void helpGivesAPrimerWithTheConfigsNumbers() {
        // Each value is chosen to show up as a distinct string in the book: 140 ticks gives "7s",
        // then "99s", "77s" and "4.5".
        ArcaneTeleport.CONFIG.channelTicks = 140;
        ArcaneTeleport.CONFIG.cooldownSeconds = 99;
        ArcaneTeleport.CONFIG.requestTimeoutSeconds = 77;
        ArcaneTeleport.CONFIG.coordsSurchargeLevels = 4.5;
        ServerPlayer reader = join("reader", 0);
        server.runCommand(reader, "/tpa help");
        assertTrue(last(reader).contains("The Order delivers its primer."));
        // Reads slot 0, which expects the primer to be the first item in a freshly joined player's
        // inventory.
        WrittenBookContent book = reader.inventory.get(0).get(DataComponents.WRITTEN_BOOK_CONTENT);
        String text = book.pages().stream().map(p -> p.raw().getString()).collect(Collectors.joining("\n"));
        // Requiring "/tpa waystone" means the test only passes when the Waystones mod counts as
        // loaded.
        for (String s : new String[]{"7s", "99s", "77s", "4.5", "/tpa waystone", "/tpacancel", "/tpa confirm"})
            assertTrue(text.contains(s), s + " missing from:\n" + text);

        // Adds books until addItem fails, so the second primer has no room and must be dropped
        // exactly once.
        while (reader.addItem(new ItemStack(Items.WRITTEN_BOOK))) {
        }
        server.runCommand(reader, "/tpa help");
        assertEquals(1, reader.dropped.size());
    }

    @Test
    void reloadAppliesNewValuesAndKeepsThemOnABrokenFile() throws Exception {
        // A partial file sets only cooldownSeconds. The command result 1 means the reload was
        // applied, and 0 means it was refused.
        Files.writeString(configFile, "{\"cooldownSeconds\": 7}");
        assertEquals(1, server.runCommand(op, "/tpa reload"));
        assertEquals(7, ArcaneTeleport.CONFIG.cooldownSeconds);
        // Unparseable JSON makes reload return 0 and keeps the 7 already in effect.
        Files.writeString(configFile, "{ broken");
        assertEquals(0, server.runCommand(op, "/tpa reload"));
        assertTrue(last(op).contains("KEPT the current settings"));
        assertEquals(7, ArcaneTeleport.CONFIG.cooldownSeconds);

        ServerPlayer guest = join("guest", 0);
        // A player joined without the admin flag gets 0, and the config stays the same.
        assertEquals(0, server.runCommand(guest, "/tpa reload"));
        assertEquals(7, ArcaneTeleport.CONFIG.cooldownSeconds);
    }

    @Test
    void configFileIsWrittenSanitizedAndABrokenOneLeftInPlace() throws Exception {
        // With no file present, load writes the defaults, including channelTicks 80.
        Files.delete(configFile);
        ArcaneConfig.load();
        assertTrue(Files.readString(configFile).contains("\"channelTicks\": 80"));
        // Too-small values are raised, so 5 ticks becomes 20 and one bracket cost is padded to
        // three. The sanitised values are then written back to the file.
        Files.writeString(configFile, "{\"channelTicks\": 5, \"bracketCosts\": [1]}");
        ArcaneConfig cfg = ArcaneConfig.load();
        assertEquals(20, cfg.channelTicks);
        assertEquals(3, cfg.bracketCosts.length);
        assertTrue(Files.readString(configFile).contains("\"channelTicks\": 20"));
        // A broken file loads as defaults and is left byte for byte as it was.
        Files.writeString(configFile, "{ broken");
        assertEquals(80, ArcaneConfig.load().channelTicks);
        assertEquals("{ broken", Files.readString(configFile));
    }

    @Test
    void debugMakesRitualsFreeWithNoCooldown() {
        ServerPlayer poor = join("pauper", 0);
        server.runCommand(op, "/tpa debug");
        // The finally block switches debug off again, so DEBUG_FREE cannot leak into later tests
        // in this class.
        try {
            assertTrue(last(op).contains("Debug mode ON"));
            // Two runs in a row at level 0 show that debug mode charges nothing and that no
            // cooldown blocks the second run.
            for (int i = 0; i < 2; i++) {
                server.runCommand(poor, "/tpa coords 9 64 9");
                assertTrue(last(poor).contains("0 levels. [debug: free]"), last(poor));
                server.runCommand(poor, "/tpa confirm");
                tick(ArcaneTeleport.CONFIG.channelTicks);
                assertTrue(last(poor).contains("You step through the veil"));
            }
        } finally {
            server.runCommand(op, "/tpa debug");
        }
        assertTrue(last(op).contains("Debug mode OFF"));
        assertFalse(ArcaneTeleport.DEBUG_FREE);
    }

    @Test
    void debugClientsListsPagesAndTheOutdatedTally() {
        // Nine users: user0 on 0.9 and the rest on 1.0.0. The latest version seen is therefore
        // 1.0.0, and only user0 counts as outdated.
        for (int i = 0; i < 9; i++) ClientUsers.record(join("user" + i, 0), i == 0 ? "0.9" : "1.0.0");
        server.runCommand(op, "/tpa debug clients");
        String page1 = text(op, 11);
        assertTrue(page1.contains("9 known, 0/"), page1);
        assertTrue(page1.contains("target v1.0.0 (latest seen)  •  1 outdated"), page1);
        assertTrue(page1.contains("Page 1/2"));
        assertTrue(page1.contains("…more — /tpa debug clients 2"));
        // Page 9 is out of range and is shown as the last page, 2/2, holding the one user left
        // over after page 1's eight.
        server.runCommand(op, "/tpa debug clients 9");
        String page2 = text(op, 3);
        assertTrue(page2.contains("Page 2/2") && page2.lines().filter(l -> l.startsWith("  • ")).count() == 1, page2);
        assertTrue((page1 + page2).contains("user0  v0.9 (outdated)  online"));

        // The configured target is read with its spaces stripped, as v2.0, and every 1.0.0 or 0.9
        // client falls below it.
        ArcaneTeleport.CONFIG.expectedClientVersion = " 2.0 ";
        server.runCommand(op, "/tpa debug clients");
        assertTrue(text(op, 11).contains("target v2.0 (configured)  •  9 outdated"));
    }

    /**
     * Joins the last lastLines chat lines. subList throws if the player has fewer lines than that.
     */
    private static String text(ServerPlayer p, int lastLines) {
        return p.chat.subList(p.chat.size() - lastLines, p.chat.size()).stream()
                .map(Component::getString).collect(Collectors.joining("\n"));
    }
}
