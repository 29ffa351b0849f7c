/*
 * Checks the rules behind the teleport jobs against a test server and its overworld. These are
 * cost quotes by level bracket and dimension, XP point maths, the landing-spot search and arrival
 * height, config sanitising, client version comparison and the chat keep-open matcher. Each test
 * builds players with the player helper, which sets the XP level directly, and reads results
 * straight from the static helpers of CostCalculator, Landing, ArcaneConfig and ClientUsers.
 */
package com.zenromex.arcanetp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenromex.arcanetp.client.mixin.ChatScreenKeepOpenMixin;

import java.lang.reflect.Method;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: prices, landing spots, config clamps, versions, the chat matcher. */
class RulesTest {
    /**
     * JUnit Jupiter makes a new test instance per method by default, so each test gets its own
     * server and world, and blocks placed in one test do not reach another.
     */
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();

    /**
     * The level doubles as the name suffix, so players made with different levels get different
     * names.
     */
    private ServerPlayer player(int xp) {
        ServerPlayer p = new ServerPlayer(level, "p" + xp, 0);
        p.experienceLevel = xp;
        return p;
    }

    @Test
    void costBracketsSurchargeAndAffordability() {
        ArcaneConfig cfg = new ArcaneConfig();
        // 19 and 20 sit on either side of the first bracket edge, and 39 pays the same as 20, so a
        // threshold level belongs to the bracket it opens.
        assertEquals(1.0, CostCalculator.costLevelsFor(player(19), false, cfg));
        assertEquals(2.0, CostCalculator.costLevelsFor(player(20), false, cfg));
        assertEquals(2.0, CostCalculator.costLevelsFor(player(39), false, cfg));
        assertEquals(3.5, CostCalculator.costLevelsFor(player(40), true, cfg));
        ServerPlayer a = player(2), b = player(3);
        // a and b both start in the overworld, so they share a dimension until b is moved.
        assertFalse(CostCalculator.crossDimension(a, b));
        b.teleportTo(server.getLevel(Level.NETHER), 0, 64, 0, Set.of(), 0f, 0f, true);
        assertTrue(CostCalculator.crossDimension(a, b));
        // This overload compares the player's current dimension with the given key.
        assertTrue(CostCalculator.crossDimension(a, Level.END));
        // a has level 2, so 2 levels are affordable but 2.5 are not, and fractional costs are
        // checked rather than rounded down.
        assertTrue(CostCalculator.canAfford(a, 2));
        assertFalse(CostCalculator.canAfford(a, 2.5));
        // Whole costs drop the decimal part in chat text, while fractional ones keep it.
        assertEquals("2", CostCalculator.fmtLevels(2.0));
        assertEquals("2.5", CostCalculator.fmtLevels(2.5));
    }

    @Test
    void pointsTakeExactlyThatManyLevels() {
        ServerPlayer p = player(10);
        // Vanilla needs 2L + 7 points to go from level L to L + 1 below level 16. Taking 2 levels
        // from level 10 at zero progress therefore costs 25 (9 to 10) plus 23 (8 to 9).
        assertEquals(25 + 23, CostCalculator.pointsForLevels(p, 2));
        // 1.5 levels is 25 plus half of 23, which is 36.5 points and lands on 37.
        assertEquals(37, CostCalculator.pointsForLevels(p, 1.5));
        // Spending exactly the quoted points must leave the player on a level boundary, at 8 with
        // no progress.
        p.giveExperiencePoints(-CostCalculator.pointsForLevels(p, 2));
        assertEquals(8, p.experienceLevel);
        assertEquals(0f, p.experienceProgress);
        ServerPlayer high = player(35);
        // Twenty levels from 35 cross all three bands of the vanilla XP curve and still land
        // exactly on 15.
        high.giveExperiencePoints(-CostCalculator.pointsForLevels(high, 20));
        assertEquals(15, high.experienceLevel);
        // Level 1 at zero progress holds only the 7 points of level 0 to 1, so a request for 3
        // levels is capped at what the player has.
        assertEquals(7, CostCalculator.pointsForLevels(player(1), 3));
    }

    @Test
    void landingFindsASafeSpotOrNone() {
        BlockPos spot = new BlockPos(0, 64, 0);
        // A clear spot gives the block centre, x + 0.5.
        assertEquals(0.5, Landing.pickAtOrBeside(level, spot, 2).x);
        // No footing at y 70 gives null instead of a floating spot.
        assertNull(Landing.pickAtOrBeside(level, new BlockPos(0, 70, 0), 2));
        level.setBlock(spot, Blocks.STONE.defaultBlockState());
        level.setBlock(spot.above(), Blocks.STONE.defaultBlockState());
        // With the feet and head blocks filled, the pick moves to a neighbour whose centre is one
        // block from the original centre in x or z.
        Vec3 beside = Landing.pickAtOrBeside(level, spot, 2);
        assertEquals(1.0, Math.abs(beside.x - 0.5) + Math.abs(beside.z - 0.5));
        // Radius 0 allows no neighbours, so a blocked spot gives null.
        assertNull(Landing.pickAtOrBeside(level, spot, 0));

        BlockPos ws = new BlockPos(10, 64, 10);
        // Facing EAST, the front spot is one block along +x and centred: 10 + 1 + 0.5 = 11.5,
        // while z stays 10.5.
        Vec3 front = Landing.pickForWaystone(level, ws, Direction.EAST, 2);
        assertEquals(11.5, front.x);
        assertEquals(10.5, front.z);
        // Lava in the front block rules it out, so the pick moves to another neighbour of the
        // waystone.
        level.setBlock(new BlockPos(11, 64, 10), Blocks.LAVA.defaultBlockState());
        Vec3 side = Landing.pickForWaystone(level, ws, Direction.EAST, 2);
        assertEquals(1.0, Math.abs(side.x - 10.5) + Math.abs(side.z - 10.5));
        assertFalse(side.x == 11.5);

        ServerPlayer flying = player(0);
        flying.setPos(20.5, 90, 20.5);
        // For a player in the air at y 90, pick returns a spot at the player's own height.
        Vec3 fallback = Landing.pick(level, flying, 2);
        assertEquals(90, fallback.y);
    }

    @Test
    void airSpawnHeightStopsBelowTheCeiling() {
        BlockPos feet = new BlockPos(30, 64, 30);
        // With open air above, the lift is the full cap of 3.
        assertEquals(3, Landing.airSpawnHeight(level, feet, 3));
        level.setBlock(feet.above(3), Blocks.STONE.defaultBlockState());
        // Stone at feet + 3 allows only 1, because at height 2 the head block would be that stone:
        // height h needs feet + h and feet + h + 1 free.
        assertEquals(1, Landing.airSpawnHeight(level, feet, 3));
        level.setBlock(feet.above(), Blocks.STONE.defaultBlockState());
        // Stone just above the feet leaves no lift at all.
        assertEquals(0, Landing.airSpawnHeight(level, feet, 3));
    }

    @Test
    void sanitizeClampsAndPairsTheBrackets() {
        ArcaneConfig cfg = new ArcaneConfig();
        cfg.bracketThresholds = new int[]{40, 20};
        cfg.particleDensity = Double.NaN;
        cfg.clientPortalPeak = 5;
        cfg.accepterCostFraction = 50;
        cfg.expectedClientVersion = null;
        // One sanitize pass fixes every field set above.
        cfg.sanitize();
        // The first threshold is kept and the second is raised to one above it, so the list rises
        // strictly.
        assertArrayEquals(new int[]{40, 41}, cfg.bracketThresholds);
        // NaN density becomes 0, the peak is capped at 1 and the accepter fraction at 10.
        assertEquals(0.0, cfg.particleDensity);
        assertEquals(1.0, cfg.clientPortalPeak);
        assertEquals(10.0, cfg.accepterCostFraction);
        assertEquals("", cfg.expectedClientVersion);
        cfg.bracketThresholds = new int[]{5};
        cfg.sanitize();
        // A one-entry threshold array is replaced with 20 and 40, and the costs with three values,
        // one per bracket.
        assertArrayEquals(new int[]{20, 40}, cfg.bracketThresholds);
        assertArrayEquals(new double[]{1.0, 2.0, 3.0}, cfg.bracketCosts);
    }

    @Test
    void versionsCompareNumerically() {
        // With no expected version, no client counts as outdated.
        assertFalse(ClientUsers.isOutdated("0.1", null));
        // A trailing zero part makes no difference: 1.0.0 is not behind 1.0.
        assertFalse(ClientUsers.isOutdated("1.0.0", "1.0"));
        assertTrue(ClientUsers.isOutdated("1.0", "1.0.1"));
        // Parts compare as numbers, so 10 beats 9 even though "1.10" sorts before "1.9" as text.
        assertFalse(ClientUsers.isOutdated("1.10", "1.9"));
        // Once a version is expected, a client version that is missing or not numeric counts as
        // outdated.
        assertTrue(ClientUsers.isOutdated(null, "1.0"));
        assertTrue(ClientUsers.isOutdated("unknown", "1.0"));
    }

    @Test
    void keepOpenMatchesOnlyTheSoloCommands() throws Exception {
        // The matcher is private, so it is reached by reflection and invoked statically with a
        // null receiver.
        Method m = ChatScreenKeepOpenMixin.class.getDeclaredMethod("isArcaneTeleportSoloCommand", String.class);
        m.setAccessible(true);
        // Case, a missing slash and extra spaces are all tolerated.
        for (String yes : new String[]{"/TPA   Bed ", "tpa bed", "/tpa coords 1 2 3", "/tpa waystone Home"})
            assertTrue((boolean) m.invoke(null, yes), yes);
        // Only whole subcommand words count: bedroom is not bed, and neither a player name nor
        // /tpaccept is a solo command. Empty or null input gives false.
        for (String no : new String[]{"/tpa bedroom", "/tpa bob", "/tpaccept", "", null})
            assertFalse((boolean) m.invoke(null, no), no);
    }
}
