/*
 * Drives the solo /tpa subcommands end to end through the test server: a quote in chat, then /tpa
 * confirm, the channel ticks, and finally the position, dimension, facing and XP. The class uses
 * the server, join, last and tick it inherits from Host. Every landing check goes through
 * confirmAndLand, which waits exactly the configured channel time before reading chat and
 * position.
 */
package com.zenromex.arcanetp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.suggestion.Suggestion;

import net.blay09.mods.waystones.api.Waystone;
import net.blay09.mods.waystones.api.WaystonesAPI;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Solo rituals: coords, bed and waystone, each quoted, then confirmed or cancelled. */
class SoloRitualTest extends Host {
    /**
     * CONFIG is static and shared, so each test sets both values again. No arrival lift keeps the
     * asserted y at the footing, and no cooldown lets one player run several rituals in a row.
     */
    @BeforeEach
    void noAirOrCooldown() {
        ArcaneTeleport.CONFIG.arrivalAirHeight = 0;
        ArcaneTeleport.CONFIG.cooldownSeconds = 0;
    }

    @Test
    void coordsQuoteCarriesTheSurchargeAndLandsAtTheSpot() {
        ServerPlayer p = join("walker", 10);
        server.runCommand(p, "/tpa coords 40 64 -7 minecraft:the_nether");
        assertTrue(last(p).contains("Teleporting to 40, 64, -7 in the_nether will cost you 3.5 levels"), last(p));
        // The spot is the centre of block 40, -7, so z is -7 + 0.5 = -6.5.
        confirmAndLand(p, 40.5, 64, -6.5);
        assertEquals(server.getLevel(Level.NETHER), p.level());
        // Level 10 minus 3.5 levels leaves 6.5, which shows as level 6.
        assertEquals(6, p.experienceLevel);
        // The swirl colour is read as ARGB, so it must carry a full alpha byte to be seen.
        assertEquals(java.util.List.of(0xFF), server.overworld().particles.stream()
                .filter(ColorParticleOption.class::isInstance)
                .map(o -> ((ColorParticleOption) o).color() >>> 24).distinct().toList());

        ServerPlayer q = join("blocked", 10);
        ArcaneTeleport.CONFIG.arrivalOffsetBlocks = 0;
        server.runCommand(q, "/tpa coords 5 70 5");
        server.runCommand(q, "/tpa confirm");
        tick(ArcaneTeleport.CONFIG.channelTicks);
        // A failed landing is reported in chat and charges nothing, so the level stays at 10.
        assertTrue(last(q).contains("no safe footing at those coordinates"));
        assertEquals(10, q.experienceLevel);

        // A height outside the world is rejected at the quote, before any confirm.
        server.runCommand(q, "/tpa coords 0 400 0");
        assertTrue(last(q).contains("outside the world"));
    }

    @Test
    void bedLandsAtTheBoundSpawnOrTellsOfTheWorldSpawn() {
        ServerPlayer p = join("sleeper", 5);
        // The bound spawn is block -30, 64, 12 with yaw 90, so the landing is its centre at -29.5,
        // 12.5 and keeps that yaw.
        p.setRespawnConfig(new ServerPlayer.RespawnConfig(
                new LevelData.RespawnData(Level.OVERWORLD, new BlockPos(-30, 64, 12), 90f, 0f), false));
        server.runCommand(p, "/tpa bed");
        assertTrue(last(p).contains("Teleporting to your bound spawn will cost you 1 levels"));
        confirmAndLand(p, -29.5, 64, 12.5);
        assertEquals(90f, p.getYRot());

        ServerPlayer homeless = join("homeless", 5);
        server.runCommand(homeless, "/tpa bed");
        // Without a bound spawn the player gets two lines: the notice, then a quote for the world
        // spawn instead.
        assertTrue(homeless.chat.get(homeless.chat.size() - 2).getString().contains("You have no bound spawn"));
        assertTrue(last(homeless).contains("Teleporting to the world spawn"));
    }

    @Test
    void waystoneCompletesOnlyActiveOnesAndLandsInFrontFacingIt() {
        ServerPlayer p = join("pilgrim", 5);
        Waystone mine = WaystonesAPI.place("Obelisk", server.overworld(), new BlockPos(20, 64, 20), Direction.EAST);
        WaystonesAPI.place("Other", server.overworld(), new BlockPos(-20, 64, 20), Direction.EAST);
        WaystonesAPI.activate(p, mine);
        // Only waystones the player activated are suggested; Other was placed but never activated.
        assertEquals(java.util.List.of("Obelisk"),
                server.complete(p, "/tpa waystone ").stream().map(Suggestion::getText).toList());

        server.runCommand(p, "/tpa waystone Other");
        assertTrue(last(p).contains("No active waystone named \"Other\""));
        // The name match ignores case, and the quote uses the stored name.
        server.runCommand(p, "/tpa waystone obelisk");
        assertTrue(last(p).contains("Teleporting to Obelisk will cost you 1 levels"));
        // The waystone faces EAST, so the landing is one block along +x at 21.5, and yaw 90 looks
        // west, back at the stone.
        confirmAndLand(p, 21.5, 64, 20.5);
        assertEquals(90f, p.getYRot(), 0.01);

        server.runCommand(p, "/tpa waystone Obelisk");
        // Removing the waystone between quote and confirm makes confirm refuse, so the lookup is
        // done again at confirm time.
        WaystonesAPI.remove(server, "Obelisk");
        server.runCommand(p, "/tpa confirm");
        assertTrue(last(p).contains("That waystone is no longer available."));
    }

    @Test
    void cancelDropsTheStagedRitual() {
        ServerPlayer p = join("doubter", 5);
        server.runCommand(p, "/tpa coords 3 64 3");
        server.runCommand(p, "/tpa cancel");
        assertTrue(last(p).contains("Teleport cancelled."));
        // After a cancel, a later confirm and a second cancel both find nothing staged.
        server.runCommand(p, "/tpa confirm");
        assertTrue(last(p).contains("You have no teleport to confirm."));
        server.runCommand(p, "/tpa cancel");
        assertTrue(last(p).contains("You have no teleport to cancel."));
    }

    /**
     * Waits exactly channelTicks after confirm, so a ritual that took longer would fail the
     * arrival message check.
     */
    private static void confirmAndLand(ServerPlayer p, double x, double y, double z) {
        server.runCommand(p, "/tpa confirm");
        tick(ArcaneTeleport.CONFIG.channelTicks);
        assertTrue(last(p).contains("You step through the veil to "), last(p));
        assertEquals(x, p.getX());
        assertEquals(y, p.getY());
        assertEquals(z, p.getZ());
    }
}
