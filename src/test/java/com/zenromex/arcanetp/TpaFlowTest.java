package com.zenromex.arcanetp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /tpa between players, through the commands as the host runs them. */
class TpaFlowTest {
    @TempDir
    static Path dir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() throws Exception {
        server = Host.boot(dir);
    }

    @BeforeEach
    void defaults() {
        ArcaneTeleport.CONFIG = new ArcaneConfig();
    }

    @Test
    void bareTpaShowsTheUsageHint() {
        ServerPlayer p = Host.join(server, "usage", 0);
        assertEquals(0, server.runCommand(p, "/tpa"));
        assertTrue(Host.last(p).contains("Usage: /tpa <player>"));
    }

    @Test
    void requestQuotesBothAndSupersedesTheOlderOne() {
        ServerPlayer first = Host.join(server, "first", 25);
        ServerPlayer second = Host.join(server, "second", 5);
        ServerPlayer target = Host.join(server, "target", 45);
        server.runCommand(first, "/tpa target");
        server.runCommand(second, "/tpa target");
        assertTrue(Host.last(first).contains("superseded"));
        assertTrue(Host.last(second).contains("it will cost you 1 levels"));
        assertTrue(Host.last(target).contains("second wishes to teleport to you (costs you 3 levels)"));
        MutableComponent offer = (MutableComponent) target.chat.get(target.chat.size() - 1);
        assertTrue(offer.render().contains("</tpaccept>"));
    }

    @Test
    void acceptRunsTheRitualLandsBesideAndCharges() {
        ServerPlayer alice = Host.join(server, "alice", 10);
        ServerPlayer bob = Host.join(server, "bob", 30);
        server.runCommand(alice, "/tpa bob");
        server.runCommand(bob, "/tpaccept");
        Host.tick(server, ArcaneTeleport.CONFIG.channelTicks);
        assertTrue(Host.last(alice).contains("You step through the veil to bob."));
        assertTrue(Host.last(bob).contains("alice materialises beside you."));
        assertEquals(9, alice.experienceLevel);
        assertEquals(28, bob.experienceLevel);
        double dx = alice.getX() - bob.getX(), dz = alice.getZ() - bob.getZ();
        double d = Math.sqrt(dx * dx + dz * dz);
        assertTrue(d > 0.5 && d <= 3, "distance " + d);
        Host.tick(server, 60);
        assertTrue(alice.onGround());
        server.runCommand(alice, "/tpa bob");
        assertTrue(Host.last(alice).contains("still recovering"));
    }

    @Test
    void denyDropsTheRequest() {
        ServerPlayer asker = Host.join(server, "asker", 5);
        ServerPlayer denier = Host.join(server, "denier", 5);
        server.runCommand(asker, "/tpa denier");
        server.runCommand(denier, "/tpdeny");
        assertTrue(Host.last(asker).contains("denier denied your teleport request."));
        server.runCommand(denier, "/tpaccept");
        assertTrue(Host.last(denier).contains("no pending teleport request"));
    }

    @Test
    void tpacancelWithdrawsTheOutgoingRequest() {
        ServerPlayer asker = Host.join(server, "withdrawer", 5);
        ServerPlayer denier = Host.join(server, "waiter", 5);
        server.runCommand(asker, "/tpa waiter");
        server.runCommand(asker, "/tpacancel");
        assertTrue(Host.last(asker).contains("Request cancelled."));
        server.runCommand(asker, "/tpacancel");
        assertTrue(Host.last(asker).contains("no outgoing request"));
        server.runCommand(denier, "/tpaccept");
        assertTrue(Host.last(denier).contains("no pending teleport request"));
    }

    @Test
    void requestExpiresAfterTheTimeout() throws Exception {
        ServerPlayer slow = Host.join(server, "slow", 5);
        ServerPlayer away = Host.join(server, "away", 5);
        ArcaneTeleport.CONFIG.requestTimeoutSeconds = 1;
        server.runCommand(slow, "/tpa away");
        server.tick();
        assertFalse(Host.last(slow).contains("expired"));
        Thread.sleep(1100);
        server.tick();
        assertTrue(Host.last(slow).contains("Your teleport request expired."));
        assertTrue(Host.last(away).contains("A teleport request expired."));
    }

    @Test
    void ritualShattersOnMoveDamageLeaveAndDimensionChange() {
        ServerPlayer[] mover = ritual("m1", "m2");
        mover[1].teleportTo(mover[1].level(), mover[1].getX() + 3, 64, mover[1].getZ(), Set.of(), 0f, 0f, true);
        assertShattered(mover[0], "someone moved");

        ServerPlayer[] hurt = ritual("h1", "h2");
        assertTrue(hurt[0].hurtServer(hurt[0].level(), new DamageSource("generic"), 1f));
        assertShattered(hurt[0], "took damage");

        ServerPlayer[] left = ritual("l1", "l2");
        server.leave(left[0]);
        assertShattered(left[1], "a participant left");

        ServerPlayer[] crossed = ritual("c1", "c2");
        crossed[0].teleportTo(server.getLevel(Level.NETHER), crossed[0].getX(), 64, crossed[0].getZ(), Set.of(), 0f, 0f, true);
        assertShattered(crossed[0], "crossed a dimension");
        assertEquals(5, crossed[0].experienceLevel);
    }

    @Test
    void requestGatesSelfBusyAndXp() {
        ServerPlayer solo = Host.join(server, "solo", 5);
        server.runCommand(solo, "/tpa solo");
        assertTrue(Host.last(solo).contains("You cannot teleport to yourself."));

        ServerPlayer[] busy = ritual("b1", "b2");
        server.runCommand(solo, "/tpa b2");
        assertTrue(Host.last(solo).contains("A ritual is already in progress."));

        ServerPlayer poor = Host.join(server, "poor", 0);
        server.runCommand(poor, "/tpa solo");
        assertTrue(Host.last(poor).contains("need 1 levels, you have 0"));

        server.runCommand(solo, "/tpa nobody");
        assertTrue(Host.last(solo).contains("No player was found"));
        server.leave(busy[0]);
    }

    private static ServerPlayer[] ritual(String requester, String target) {
        ServerPlayer r = Host.join(server, requester, 5), t = Host.join(server, target, 5);
        server.runCommand(r, "/tpa " + target);
        server.runCommand(t, "/tpaccept");
        server.tick();
        assertTrue(Host.last(r).contains("The ritual begins"));
        assertTrue(r.hasEffect(MobEffects.NAUSEA));
        return new ServerPlayer[]{r, t};
    }

    private static void assertShattered(ServerPlayer p, String reason) {
        server.tick();
        assertTrue(Host.last(p).contains("The ritual shattered — " + reason + "."), Host.last(p));
    }
}
