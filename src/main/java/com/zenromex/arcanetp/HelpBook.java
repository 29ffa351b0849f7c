/*
 * Builds the written book that /tpa help gives out, as five text pages. build collects the page
 * strings in order and wraps each as one book page. soloPage lists the waystone command only while
 * the Waystones mod is loaded. pricePage describes the same bracket layout that
 * CostCalculator.costLevelsFor charges by, and ritualPage turns the tick count into seconds.
 */
package com.zenromex.arcanetp;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * The primer handed out by {@code /tpa help}: a written book explaining the commands, prices and
 * ritual rules. Every number is read from the config passed in, so the book follows
 * {@code /tpa reload}.
 */
public final class HelpBook {

    private HelpBook() {
    }

    /**
     * Pages always come in this order: introduction, player rites, solo rites, prices, ritual
     * rules. Each string becomes exactly one page.
     */
    public static ItemStack build(ArcaneConfig cfg) {
        // A written-book page holds about 14 short lines, so each page stays brief.
        List<String> pages = new ArrayList<>();
        pages.add("✦ Arcane Teleport ✦\n\n"
            + "The Order's primer on the teleport ritual.\n\n"
            + "Every ritual costs XP levels, and you must hold still while it channels.");
        pages.add("Player rites\n\n"
            + "/tpa <player>\nAsk to go to them.\n\n"
            + "/tpaccept  /tpdeny\nAnswer a request.\n\n"
            + "/tpacancel\nWithdraw yours.\n\n"
            + "Requests lapse after " + cfg.requestTimeoutSeconds + "s.");
        pages.add(soloPage());
        pages.add(pricePage(cfg));
        pages.add(ritualPage(cfg));

        List<Filterable<Component>> content = new ArrayList<>();
        for (String page : pages) {
            // passThrough gives the page the same raw and filtered text, so text filtering never
            // changes what is shown.
            content.add(Filterable.<Component>passThrough(Component.literal(page)));
        }
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // The arguments are title, author, generation 0 and the pages. The final true marks the
        // content as already resolved.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
            Filterable.passThrough("Arcane Primer"), "The Order", 0, content, true));
        return book;
    }

    private static String soloPage() {
        StringBuilder sb = new StringBuilder("Solo rites\n\n");
        sb.append("/tpa coords <x y z> [dimension]\n");
        sb.append("/tpa bed\n (your bound spawn)\n");
        // The waystone command only exists when the Waystones mod is loaded.
        if (FabricLoader.getInstance().isModLoaded("waystones")) {
            sb.append("/tpa waystone <name>\n (an active waystone)\n");
        }
        sb.append("\nEach names its price first: /tpa confirm begins, /tpa cancel drops it.");
        return sb.toString();
    }

    private static String pricePage(ArcaneConfig cfg) {
        int[] th = cfg.bracketThresholds;
        StringBuilder sb = new StringBuilder("The price\n\nIn levels, by your own XP level:\n");
        // Same brackets as CostCalculator.costLevelsFor: one more cost than thresholds.
        for (int i = 0; i < cfg.bracketCosts.length; i++) {
            String range;
            // With thresholds {20, 40} and costs {1, 2, 3}, the lines read "Below 20: 1", "20-39:
            // 2" and "40+: 3". With no thresholds, the single cost applies at "Any" level.
            if (th.length == 0) {
                range = "Any";
            } else if (i == 0) {
                range = "Below " + th[0];
            } else if (i == th.length) {
                range = th[i - 1] + "+";
            } else {
                // A middle bracket ends one below the next threshold, because reaching th[i]
                // already moves the player up a bracket.
                range = th[i - 1] + "-" + (th[i] - 1);
            }
            sb.append(' ').append(range).append(": ").append(CostCalculator.fmtLevels(cfg.bracketCosts[i])).append('\n');
        }
        sb.append("\nOther realm: +").append(CostCalculator.fmtLevels(cfg.crossDimSurchargeLevels));
        sb.append("\nCoordinates: +").append(CostCalculator.fmtLevels(cfg.coordsSurchargeLevels));
        sb.append("\n\n");
        if (cfg.accepterCostFraction > 0) {
            // The fraction is shown as a percentage, so 0.5 prints "50%" and 0.25 prints "25%".
            sb.append("Whoever accepts pays ").append(CostCalculator.fmtLevels(cfg.accepterCostFraction * 100))
                .append("% of their own price.");
        } else {
            sb.append("Whoever accepts pays nothing.");
        }
        return sb.toString();
    }

    private static String ritualPage(ArcaneConfig cfg) {
        StringBuilder sb = new StringBuilder("The ritual\n\n");
        // At 20 ticks per second, 80 ticks prints "4s" and 140 prints "7s".
        sb.append("It channels for ").append(CostCalculator.fmtLevels(cfg.channelTicks / 20.0)).append("s.\n\n");
        // Both participants of a player ritual are held to these rules.
        sb.append("It breaks if anyone in it moves more than ").append(CostCalculator.fmtLevels(cfg.moveCancelRadius))
            .append(" blocks");
        // Damage is listed only when cancelOnDamage is set, so the sentence matches what will
        // actually break the ritual.
        if (cfg.cancelOnDamage) {
            sb.append(", takes damage");
        }
        sb.append(", leaves, or changes dimension.\n\n");
        // Any value of 0 or below reads as no cooldown.
        if (cfg.cooldownSeconds > 0) {
            sb.append("Afterwards your energy recovers for ").append(cfg.cooldownSeconds).append("s.");
        } else {
            sb.append("There is no cooldown.");
        }
        return sb.toString();
    }
}
