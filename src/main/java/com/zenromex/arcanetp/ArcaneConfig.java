package com.zenromex.arcanetp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Tunables, read from config/arcane-teleport.json.
 *
 * Costs are vanilla XP levels.
 *
 * Loading never throws: a bad file falls back to the defaults below.
 */
public class ArcaneConfig {
    /** Same-dimension distance brackets, in blocks. */
    public int[] bracketThresholds = {20, 40};
    /** Cost (levels) per bracket: below the first threshold, between thresholds, beyond the last. */
    public double[] bracketCosts = {1.0, 2.0, 3.0};
    /** Added to the bracket cost when the destination dimension differs. */
    public double crossDimSurchargeLevels = 0.5;
    /** Extra levels on top of the fee for coordinate warps. */
    public double coordsSurchargeLevels = 2.0;

    /**
     * Levels the accepter spends, as a fraction of the warper's total.
     * 1.0 pays in full; 0 disables accepter payment.
     */
    public double accepterCostFraction = 1.0;

    /** Channel length in ticks. */
    public int channelTicks = 80;
    /**
     * sanitize keeps this between 0 and 4.
     */
    public int levitationAmplifier = 0;
    /**
     * sanitize keeps this between 0.1 and 16 blocks.
     */
    public double moveCancelRadius = 0.6;
    /** Taking damage cancels the channel. */
    public boolean cancelOnDamage = true;
    /** Slow falling granted on arrival (20 ticks = 1s). */
    public int arrivalSlowFallTicks = 10;
    /** Radius (blocks) of the random arrival scatter. */
    public double arrivalOffsetBlocks = 2.0;
    /** Blocks above the destination when the drop has to start in flight. */
    public double arrivalAirHeight = 3.0;
    /** Summon a visual-only bolt when landing. */
    public boolean boltOnTouchdown = false;
    /** A request nobody answers dies after this long. */
    public int requestTimeoutSeconds = 60;

    /** Cooldown after a completed teleport, seconds. 0 disables it. */
    public int cooldownSeconds = 45;

    /** Ritual-portal particle multiplier (0 = invisible, 1 = default, 3 = maximum). */
    public double particleDensity = 1.0;
    /** Dramatic landing effects. */
    public boolean arrivalSpectacle = true;
    /** Cosmetic lightning on dramatic landings. */
    public boolean arrivalLightning = true;

    /** Arrival fog-wisp overlay. Off by default. */
    public boolean portalOverlay = false;
    /** Nausea warp while a teleport portal is up. */
    public boolean nauseaWarp = true;
    /** Ambient whoosh for everyone near a teleport portal. On by default. */
    public boolean portalAmbientSound = true;
    /** Draw the ritual effects with the client mod where it is installed. */
    public boolean clientPortalFx = true;
    /** Client-mod effects intensity, clamped to 0..1. */
    public double clientPortalPeak = 1.0;

    /**
     * The client-mod version this server wants running, for /tpa debug clients
     * to tally. Empty (the default) means "no fixed target": the list then
     * measures against the newest version this server has seen. A value pins
     * the target instead.
     */
    public String expectedClientVersion = "";

    /**
     * Pretty printing keeps the file readable for hand edits.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "arcane-teleport.json";

    /**
     * Startup path, which always returns a config. Defaults are written only when no file exists,
     * so a broken file is left in place for the user to fix.
     */
    public static ArcaneConfig load() {
        ArcaneConfig cfg = tryLoad();
        if (cfg != null) {
            return cfg;
        }
        cfg = new ArcaneConfig();
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        if (!Files.exists(path)) {
            cfg.save(path);
        }
        return cfg;
    }

    /**
     * Null when the file is missing or unreadable — the /tpa reload path
     * then keeps the current settings.
     */
    public static ArcaneConfig tryLoad() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        try {
            if (!Files.exists(path)) {
                return null;
            }
            // Gson builds the object through the no-arg constructor, so keys absent from the JSON
            // keep the field defaults above.
            ArcaneConfig cfg = GSON.fromJson(Files.readString(path), ArcaneConfig.class);
            if (cfg == null) {
                // Gson returns null for empty or whitespace-only input.
                return null; // empty file
            }
            cfg.sanitize();
            // Every successful load, including /tpa reload, rewrites the file. A failed write is
            // only logged, and the loaded config is still returned.
            cfg.save(path); // write back sanitized values and any missing fields
            return cfg;
        } catch (Exception e) {
            ArcaneTeleport.LOGGER.warn("[Arcane Teleport] Failed to read config: {}", e.toString());
            return null;
        }
    }

    /** Clamps hand-edited values into ranges the formulas can't break on. */
    void sanitize() {
        // If the arrays are missing or mismatched (costs must be one longer than thresholds), both
        // are reset together to keep them paired.
        if (bracketThresholds == null || bracketCosts == null
            || bracketCosts.length != bracketThresholds.length + 1) {
            bracketThresholds = new int[]{20, 40};
            bracketCosts = new double[]{1.0, 2.0, 3.0};
        }
        for (int i = 0; i < bracketThresholds.length; i++) {
            // This forces thresholds to be at least 1 and strictly increasing. {40, 20} becomes
            // {40, 41}.
            int lo = i == 0 ? 1 : bracketThresholds[i - 1] + 1;
            bracketThresholds[i] = clamp(bracketThresholds[i], lo, 21000);
        }
        for (int i = 0; i < bracketCosts.length; i++) {
            bracketCosts[i] = clamp(bracketCosts[i], 0.0, 100.0);
        }
        crossDimSurchargeLevels = clamp(crossDimSurchargeLevels, 0.0, 100.0);
        coordsSurchargeLevels = clamp(coordsSurchargeLevels, 0.0, 100.0);
        // A fraction above 1 makes the accepter pay more than the warper, up to ten times as much.
        accepterCostFraction = clamp(accepterCostFraction, 0.0, 10.0);
        channelTicks = clamp(channelTicks, 20, 2400);
        levitationAmplifier = clamp(levitationAmplifier, 0, 4);
        moveCancelRadius = clamp(moveCancelRadius, 0.1, 16.0);
        arrivalSlowFallTicks = clamp(arrivalSlowFallTicks, 0, 200);
        arrivalOffsetBlocks = clamp(arrivalOffsetBlocks, 0.0, 8.0);
        arrivalAirHeight = clamp(arrivalAirHeight, 0.0, 16.0);
        requestTimeoutSeconds = clamp(requestTimeoutSeconds, 5, 3600);
        cooldownSeconds = clamp(cooldownSeconds, 0, 86400);
        particleDensity = clamp(particleDensity, 0.0, 3.0);
        clientPortalPeak = clamp(clientPortalPeak, 0.0, 1.0);
        if (expectedClientVersion == null) {
            // An explicit null in the JSON overrides the field default, so it is mapped back to
            // empty, meaning unpinned.
            expectedClientVersion = ""; // explicit null in the file
        }
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static double clamp(double v, double lo, double hi) {
        // Math.max and Math.min pass NaN through, so NaN is mapped to the lower bound explicitly.
        // Infinities clamp normally.
        return Double.isNaN(v) ? lo : Math.max(lo, Math.min(hi, v));
    }

    public void save(Path path) {
        try {
            // Creates the config directory on a first run before the write.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this));
        } catch (IOException e) {
            ArcaneTeleport.LOGGER.warn("[Arcane Teleport] Failed to write config: {}", e.toString());
        }
    }
}
