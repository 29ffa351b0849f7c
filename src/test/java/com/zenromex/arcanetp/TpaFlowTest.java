/*
 * Runs /tpa between players through the test server's command path, then checks each player's last
 * chat line, XP and position. /tpa stages a request, which is answered by /tpaccept, /tpdeny or
 * /tpacancel. An accepted request becomes a ritual lasting CONFIG.channelTicks that breaks on
 * movement, damage, leaving or a dimension change. The ritual helper builds a running ritual for
 * the shatter and gating tests, and assertShattered ticks once before reading chat.
 */
package com.zenromex.arcanetp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** /tpa between players, through the commands as the host runs them. */
class TpaFlowTest extends Host {
    @Test
    void bareTpaShowsTheUsageHint() {
        ServerPlayer p = join("usage", 0);
        // The bare command returns 0 and prints the usage line rather than throwing.
        assertEquals(0, server.runCommand(p, "/tpa"));
        assertTrue(last(p).contains("Usage: /tpa <player>"));
    }

    @Test
    void requestQuotesBothAndSupersedesTheOlderOne() {
        ServerPlayer first = join("first", 25);
        ServerPlayer second = join("second", 5);
        ServerPlayer target = join("target", 45);
        server.runCommand(first, "/tpa target");
        // The target keeps only the newer incoming request: second's replaces first's, and first
        // is told.
        server.runCommand(second, "/tpa target");
        assertTrue(last(first).contains("superseded"));
        assertTrue(last(second).contains("it will cost you 1 levels"));
        // Each side gets its own quote: second at level 5 pays 1, and target at level 45 pays 3 to
        // accept.
        assertTrue(last(target).contains("second wishes to teleport to you (costs you 3 levels)"));
        // The offer is the latest chat line, and its rendered form carries the /tpaccept command.
        MutableComponent offer = (MutableComponent) target.chat.get(target.chat.size() - 1);
        assertTrue(offer.render().contains("</tpaccept>"));
    }

    @Test
    void acceptRunsTheRitualLandsBesideAndCharges() {
        ServerPlayer alice = join("alice", 10);
        ServerPlayer bob = join("bob", 30);
        server.runCommand(alice, "/tpa bob");
        server.runCommand(bob, "/tpaccept");
        tick(ArcaneTeleport.CONFIG.channelTicks);
        assertTrue(last(alice).contains("You step through the veil to bob."));
        assertTrue(last(bob).contains("alice materialises beside you."));
        // After the channel both are charged: alice at 10 pays 1, and bob at 30 pays 2.
        assertEquals(9, alice.experienceLevel);
        assertEquals(28, bob.experienceLevel);
        double dx = alice.getX() - bob.getX(), dz = alice.getZ() - bob.getZ();
        double d = Math.sqrt(dx * dx + dz * dz);
        // Alice lands beside bob, not on top of him: the horizontal gap is more than half a block
        // and at most 3.
        assertTrue(d > 0.5 && d <= 3, "distance " + d);
        tick(60);
        assertTrue(alice.onGround());
        // A new request straight after landing is refused while the cooldown runs.
        server.runCommand(alice, "/tpa bob");
        assertTrue(last(alice).contains("still recovering"));
    }

    @Test
    void denyDropsTheRequest() {
        ServerPlayer asker = join("asker", 5);
        ServerPlayer denier = join("denier", 5);
        server.runCommand(asker, "/tpa denier");
        server.runCommand(denier, "/tpdeny");
        assertTrue(last(asker).contains("denier denied your teleport request."));
        // After a deny the request is gone, so a late /tpaccept finds nothing.
        server.runCommand(denier, "/tpaccept");
        assertTrue(last(denier).contains("no pending teleport request"));
    }

    @Test
    void tpacancelWithdrawsTheOutgoingRequest() {
        ServerPlayer asker = join("withdrawer", 5);
        ServerPlayer denier = join("waiter", 5);
        server.runCommand(asker, "/tpa waiter");
        server.runCommand(asker, "/tpacancel");
        assertTrue(last(asker).contains("Request cancelled."));
        server.runCommand(asker, "/tpacancel");
        assertTrue(last(asker).contains("no outgoing request"));
        // /tpacancel also clears the request on the target's side, as the target's /tpaccept
        // shows.
        server.runCommand(denier, "/tpaccept");
        assertTrue(last(denier).contains("no pending teleport request"));
    }

    @Test
    void requestExpiresAfterTheTimeout() throws Exception {
        ServerPlayer slow = join("slow", 5);
        ServerPlayer away = join("away", 5);
        ArcaneTeleport.CONFIG.requestTimeoutSeconds = 1;
        server.runCommand(slow, "/tpa away");
        server.tick();
        assertFalse(last(slow).contains("expired"));
        // The timeout runs on wall-clock time. One tick straight after the request does not expire
        // it, but a tick after sleeping 1.1 seconds does.
        Thread.sleep(1100);
        server.tick();
        assertTrue(last(slow).contains("Your teleport request expired."));
        // Both sides are told when a request expires.
        assertTrue(last(away).contains("A teleport request expired."));
    }

    @Test
    void ritualShattersOnMoveDamageLeaveAndDimensionChange() {
        ServerPlayer[] mover = ritual("m1", "m2");
        // Moving the target three blocks along x breaks the requester's ritual.
        mover[1].teleportTo(mover[1].level(), mover[1].getX() + 3, 64, mover[1].getZ(), Set.of(), 0f, 0f, true);
        assertShattered(mover[0], "someone moved");

        ServerPlayer[] hurt = ritual("h1", "h2");
        assertTrue(hurt[0].hurtServer(hurt[0].level(), new DamageSource("generic"), 1f));
        assertShattered(hurt[0], "took damage");

        ServerPlayer[] left = ritual("l1", "l2");
        // The player who stays is told when the other leaves.
        server.leave(left[0]);
        assertShattered(left[1], "a participant left");

        ServerPlayer[] crossed = ritual("c1", "c2");
        crossed[0].teleportTo(server.getLevel(Level.NETHER), crossed[0].getX(), 64, crossed[0].getZ(), Set.of(), 0f, 0f, true);
        assertShattered(crossed[0], "crossed a dimension");
        // A shattered ritual charges nothing, so the level stays at 5.
        assertEquals(5, crossed[0].experienceLevel);
    }

    @Test
    void requestGatesSelfBusyAndXp() {
        ServerPlayer solo = join("solo", 5);
        server.runCommand(solo, "/tpa solo");
        assertTrue(last(solo).contains("You cannot teleport to yourself."));

        ServerPlayer[] busy = ritual("b1", "b2");
        // A target already in a ritual refuses new requests.
        server.runCommand(solo, "/tpa b2");
        assertTrue(last(solo).contains("A ritual is already in progress."));

        ServerPlayer poor = join("poor", 0);
        server.runCommand(poor, "/tpa solo");
        // The refusal shows the need against the level held: 1 against 0.
        assertTrue(last(poor).contains("need 1 levels, you have 0"));

        server.runCommand(solo, "/tpa nobody");
        assertTrue(last(solo).contains("No player was found"));
        // Removing b1 shatters the open ritual, as the leave case above shows.
        server.leave(busy[0]);
    }

    /**
     * Both players start at level 5. One tick after the accept, the ritual has begun and the
     * requester has nausea.
     */
    private static ServerPlayer[] ritual(String requester, String target) {
        ServerPlayer r = join(requester, 5), t = join(target, 5);
        server.runCommand(r, "/tpa " + target);
        server.runCommand(t, "/tpaccept");
        server.tick();
        assertTrue(last(r).contains("The ritual begins"));
        assertTrue(r.hasEffect(MobEffects.NAUSEA));
        return new ServerPlayer[]{r, t};
    }

    /**
     * Ticks once before reading chat, since in these cases the shatter message appears after a
     * tick, and matches the whole sentence including its dash and full stop.
     */
    private static void assertShattered(ServerPlayer p, String reason) {
        server.tick();
        assertTrue(last(p).contains("The ritual shattered — " + reason + "."), last(p));
    }
}
