package com.zenromex.arcanetp;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Ritual prices, in vanilla XP levels. The bracket is chosen by the payer's own current level,
 * and the charge is converted to XP points counted down from that level.
 */
public final class CostCalculator {

    private CostCalculator() {
    }

    /** True when the two players stand in different dimensions. */
    public static boolean crossDimension(ServerPlayer a, ServerPlayer b) {
        return !a.level().dimension().equals(b.level().dimension());
    }

    /** True when {@code dim} is not the player's current dimension. */
    public static boolean crossDimension(ServerPlayer player, ResourceKey<Level> dim) {
        return !player.level().dimension().equals(dim);
    }

    /**
     * Bracket cost for the player's current level, plus the cross-dimension surcharge. With
     * thresholds {20, 40}: level 19 pays bracketCosts[0], 20..39 pays [1], 40 and up pays [2].
     */
    public static double costLevelsFor(ServerPlayer player, boolean crossDim, ArcaneConfig cfg) {
        int level = player.experienceLevel;
        int i = 0;
        // sanitize keeps bracketCosts one longer than bracketThresholds, so i stays in range.
        while (i < cfg.bracketThresholds.length && level >= cfg.bracketThresholds[i]) {
            i++;
        }
        double cost = cfg.bracketCosts[i];
        return crossDim ? cost + cfg.crossDimSurchargeLevels : cost;
    }

    /** Compared with whole levels only; progress toward the next level is not counted. */
    public static boolean canAfford(ServerPlayer player, double levels) {
        return player.experienceLevel >= levels;
    }

    /** "2" for 2.0, "2.5" for 2.5; at most two decimals. */
    public static String fmtLevels(double levels) {
        return BigDecimal.valueOf(levels).setScale(2, RoundingMode.HALF_UP)
            .stripTrailingZeros().toPlainString();
    }

    /**
     * XP points worth {@code levels} levels, counted down from the player's current level: whole
     * levels first, then the fraction as that share of the next level down. Stops at level 0.
     * For example, at level 10 a cost of 1.5 is 25 (level 9) + 0.5 * 23 (level 8) = 36.5 → 37.
     */
    public static int pointsForLevels(ServerPlayer player, double levels) {
        int level = player.experienceLevel;
        int whole = (int) Math.floor(levels);
        double fraction = levels - whole;
        double points = 0;
        for (int n = 0; n < whole && level > 0; n++) {
            level--;
            points += pointsInLevel(level);
        }
        if (fraction > 0 && level > 0) {
            points += fraction * pointsInLevel(level - 1);
        }
        return (int) Math.round(points);
    }

    /** Points needed to go from level {@code k} to k+1, as vanilla counts them. */
    private static int pointsInLevel(int k) {
        if (k >= 30) return 112 + 9 * (k - 30);
        if (k >= 15) return 37 + 5 * (k - 15);
        return 7 + 2 * k;
    }
}
