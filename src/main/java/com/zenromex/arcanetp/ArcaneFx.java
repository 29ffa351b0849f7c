package com.zenromex.arcanetp;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;

/**
 * Particle and sound choreography for the ritual. Every method sends directly
 * from the server, except {@link #spawnCosmeticBolt} which creates a genuine
 * {@link LightningBolt} flagged {@code setVisualOnly(true)} (cosmetics only).
 */
public final class ArcaneFx {

    /**
     * Swirl colours, swapped on even and odd ticks by ascensionTick and descentTick. ARGB, opaque.
     */
    private static final int PURPLE = 0xFF9B5DE5;
    private static final int CYAN = 0xFF4CC9F0;

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private ArcaneFx() {
    }

    // ---------------- ignition / flare ----------------

    public static void ignition(ServerLevel level, ServerPlayer p, double density) {
        double x = p.getX(), y = p.getY(), z = p.getZ();
        // These counts are truncated without a floor of 1, so a density below 0.025 gives a count
        // of 0 here.
        level.sendParticles(ParticleTypes.ENCHANT, x, y + 0.6, z,
                (int) (40 * density), 0.6, 0.3, 0.6, 0.9);
        level.sendParticles(ParticleTypes.PORTAL, x, y + 0.1, z,
                (int) (20 * density), 0.4, 0.1, 0.4, 0.4);
        level.playSound(null, x, y, z, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.2f, 0.7f);
        level.playSound(null, x, y, z, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.5f, 1.4f);
    }

    // ---------------- ascension ----------------

    /** One upward tick. progress 0 -> 1. */
    public static void ascensionTick(ServerLevel level, ServerPlayer p, int elapsed, int total, ArcaneConfig cfg) {
        // A total of zero or less counts as already complete, which avoids dividing by zero.
        // Progress is not clamped, so an elapsed value past total gives more than 1.
        double progress = total <= 0 ? 1.0 : (double) elapsed / total;
        double cx = p.getX(), cy = p.getY(), cz = p.getZ();
        // The radius pulses between 0.7 and 1.0, one cycle every 2π/0.3, about 21 ticks.
        double radius = 0.85 + 0.15 * Math.sin(elapsed * 0.3);

        // Rising double helix of enchant motes.
        int points = Math.max(1, (int) ((4.0 + 8.0 * progress) * cfg.particleDensity));
        for (int strand = 0; strand < 2; strand++) {
            for (int k = 0; k < points; k++) {
                double t = (double) k / points;
                // Each strand makes two full turns (4π) over its height and spins 0.25 rad per
                // tick. The second strand is offset by half a turn (π).
                double a = elapsed * 0.25 + t * Math.PI * 4.0 + strand * Math.PI;
                double px = cx + Math.cos(a) * radius;
                double pz = cz + Math.sin(a) * radius;
                // Runs from 0.2 up to just under 2.4 blocks above the feet, since t never reaches
                // 1.
                double py = cy + 0.2 + t * 2.2;
                // A count of 1 with zero spread puts each mote exactly on the computed point.
                level.sendParticles(ParticleTypes.ENCHANT, px, py, pz, 1, 0, 0, 0, 0);
            }
        }

        // Swirl that alternates between purple and cyan every tick.
        ParticleOptions swirl = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT,
                (elapsed % 2 == 0) ? PURPLE : CYAN);
        // The horizontal spread matches the helix radius, so the swirl fills the same column.
        level.sendParticles(swirl, cx, cy + 1.0, cz,
                Math.max(1, (int) (3 * cfg.particleDensity)), radius, 0.6, radius, 0);

        // Soft portal churn at the feet.
        level.sendParticles(ParticleTypes.PORTAL, cx, cy + 0.1, cz,
                Math.max(1, (int) (3 * cfg.particleDensity)), 0.3, 0, 0.3, 0.6);
    }

    // ---------------- anchor ----------------

    public static void anchorTick(ServerLevel level, ServerPlayer p, int elapsed, ArcaneConfig cfg) {
        double cx = p.getX(), cy = p.getY() + 0.1, cz = p.getZ();
        double radius = 0.7;
        int points = Math.max(1, (int) (3 * cfg.particleDensity));
        for (int k = 0; k < points; k++) {
            // The negative time term spins this ring the opposite way to the ascension helix.
            // Points are spaced evenly at 2π/points.
            double a = (-elapsed * 0.2) + k * (Math.PI * 2.0 / points);
            double px = cx + Math.cos(a) * radius;
            double pz = cz + Math.sin(a) * radius;
            level.sendParticles(ParticleTypes.ENCHANT, px, cy, pz, 1, 0, 0, 0, 0);
        }
    }

    // ---------------- channel drone + ambient ----------------

    /**
     * Channel drone. {@code channelTicks} is the channel length (20 t/s); plays a
     * {@code PORTAL_TRIGGER} sound whose pitch scales inversely with the channel time,
     * clamped to 0.5..2.0.
     */
    public static void channelDrone(ServerLevel level, ServerPlayer p, int channelTicks) {
        // For example, 100 ticks is 5 s, giving pitch 4/5 = 0.8, and 40 ticks gives 2.0. A value
        // of 0 gives 4/0 = +Infinity, which the clamp turns into 2.0. A negative value clamps to
        // 0.5.
        float seconds = channelTicks / 20.0f;
        float pitch = Math.max(0.5f, Math.min(2.0f, 4.0f / seconds));
        level.playSound(null, p.getX(), p.getY(), p.getZ(),
                SoundEvents.PORTAL_TRIGGER, SoundSource.PLAYERS, 0.9f, pitch);
    }

    public static void portalAmbient(ServerLevel level, ServerPlayer p) {
        level.playSound(null, p.getX(), p.getY(), p.getZ(),
                SoundEvents.PORTAL_AMBIENT, SoundSource.PLAYERS, 0.7f, 1.0f);
    }

    /**
     * Immediately silences the {@code PORTAL_TRIGGER} drone for every player within
     * 48 blocks of the given position.
     */
    public static void stopDrone(ServerLevel level, double x, double y, double z) {
        // The packet names only the sound id and source, so each receiving client stops every
        // PLAYERS-source PORTAL_TRIGGER it is playing, not just the drone.
        ClientboundStopSoundPacket stop = new ClientboundStopSoundPacket(SoundEvents.PORTAL_TRIGGER.location(), SoundSource.PLAYERS);
        for (ServerPlayer p : level.players()) {
            // Squared distance is compared against 2304, which avoids a square root.
            if (p.distanceToSqr(x, y, z) < 48 * 48) p.connection.send(stop);
        }
    }

    /**
     * Rising "charging up" hum: a soft {@code AMETHYST_BLOCK_CHIME} whose pitch climbs
     * with progress, from low to high. Only plays every 10 ticks so it reads as a held,
     * rising tone rather than a stutter.
     */
    public static void risingHum(ServerLevel level, ServerPlayer p, int elapsed, int total) {
        // Elapsed 0 passes this check, so the hum starts on the first tick.
        if (elapsed % 10 != 0) return; // cadence: keeps it a held tone, not a stutter
        double progress = total <= 0 ? 1.0 : (double) elapsed / total;
        // Pitch climbs from 0.6 at the start to 1.5 at progress 1.
        float pitch = (float) (0.6 + progress * 0.9);
        level.playSound(null, p.getX(), p.getY(), p.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.6f, pitch);
    }

    /**
     * Descent tick: a reversed double helix of enchant motes running from above the
     * player's head down to their feet, plus the alternating purple/cyan swirl.
     */
    public static void descentTick(ServerLevel level, ServerPlayer p, int elapsed, ArcaneConfig cfg) {
        double cx = p.getX(), cy = p.getY(), cz = p.getZ();
        double radius = 0.85 + 0.15 * Math.sin(elapsed * 0.3);
        int points = Math.max(1, (int) (6 * cfg.particleDensity));
        for (int strand = 0; strand < 2; strand++) {
            for (int k = 0; k < points; k++) {
                double t = (double) k / points; // 0 = top, 1 = feet
                // Both terms are negated, so this helix turns the opposite way to ascensionTick's.
                double a = -elapsed * 0.25 - t * Math.PI * 4.0 + strand * Math.PI;
                double px = cx + Math.cos(a) * radius;
                double pz = cz + Math.sin(a) * radius;
                double py = cy + 2.2 - t * 2.2; // top -> player feet
                level.sendParticles(ParticleTypes.ENCHANT, px, py, pz, 1, 0, 0, 0, 0);
            }
        }
        ParticleOptions swirl = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT,
                (elapsed % 2 == 0) ? PURPLE : CYAN);
        level.sendParticles(swirl, cx, cy + 1.0, cz,
                Math.max(1, (int) (2 * cfg.particleDensity)), radius, 0.6, radius, 0);
    }

    /**
     * Touchdown at the player's feet: a soft amethyst chime and an enchant/portal
     * ground bloom.
     */
    public static void touchdown(ServerLevel level, ServerPlayer p, double density) {
        double x = p.getX(), y = p.getY(), z = p.getZ();
        level.sendParticles(ParticleTypes.ENCHANT, x, y + 0.2, z,
                (int) (25 * density), 0.7, 0.15, 0.7, 0.25);
        level.sendParticles(ParticleTypes.PORTAL, x, y + 0.3, z,
                (int) (12 * density), 0.4, 0.2, 0.4, 0.3);
        level.playSound(null, x, y, z, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.8f, 0.6f);
    }

    /**
     * Discharge burst at landing: a cosmetic lightning bolt, an expanding enchant/witch
     * ground ring, and a portal burst + whoosh.
     */
    public static void discharge(ServerLevel level, ServerPlayer p, double groundY, double density) {
        double x = p.getX(), z = p.getZ();

        // The bolt strikes at groundY rather than at the player's current height.
        spawnCosmeticBolt(level, x, groundY, z, p);

        int ringPoints = Math.max(1, (int) (50 * density));
        for (int k = 0; k < ringPoints; k++) {
            double a = k * (Math.PI * 2.0 / ringPoints);
            double vx = Math.cos(a), vz = Math.sin(a);
            // With a count of 0, the offsets act as a direction scaled by speed 0.7, so each mote
            // flies radially outward and together they form an expanding ring.
            level.sendParticles(ParticleTypes.ENCHANT, x, groundY + 0.1, z, 0, vx, 0.05, vz, 0.7);
            level.sendParticles(ParticleTypes.WITCH, x, groundY + 0.2, z, 0, vx, 0.1, vz, 0.5);
        }

        // Uses the player's own Y, not groundY, so the burst sits on the body.
        level.sendParticles(ParticleTypes.PORTAL, x, p.getY() + 0.5, z,
                (int) (40 * density), 0.3, 0.6, 0.3, 1.0);

        level.playSound(null, x, groundY, z, SoundEvents.PORTAL_TRAVEL, SoundSource.PLAYERS, 0.7f, 1.2f);
    }

    // ---------------- arrival ----------------

    public static void arrival(ServerLevel level, double x, double y, double z, double density) {
        int ringPoints = Math.max(1, (int) (40 * density));
        // Inward-collapsing glyph ring.
        for (int k = 0; k < ringPoints; k++) {
            double a = k * (Math.PI * 2.0 / ringPoints);
            double rx = Math.cos(a), rz = Math.sin(a);
            // Motes start on a 1.6-block ring with velocity pointing at the centre (count 0), so
            // the ring collapses inward.
            level.sendParticles(ParticleTypes.ENCHANT, x + rx * 1.6, y + 1.0, z + rz * 1.6,
                    0, -rx, -0.1, -rz, 0.6);
            level.sendParticles(ParticleTypes.PORTAL, x + rx * 1.4, y + 0.8, z + rz * 1.4,
                    0, -rx, 0.0, -rz, 0.5);
        }
        level.playSound(null, x, y, z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.9f, 0.8f);
        level.playSound(null, x, y, z, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.7f, 1.3f);
        level.playSound(null, x, y, z, SoundEvents.PORTAL_TRAVEL, SoundSource.PLAYERS, 0.5f, 1.3f);
    }

    // ---------------- real lightning bolt (cosmetic only) ----------------

    /**
     * Creates a genuine vanilla {@link LightningBolt} so we get the visible zig-zag flash,
     * flagged {@code setVisualOnly(true)} so it is purely cosmetic.
     */
    public static void spawnCosmeticBolt(ServerLevel level, double x, double y, double z, ServerPlayer cause) {
        // create can return null, in which case no bolt is spawned.
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt == null) return;
        // A visual-only bolt sets no fire and hits no entities.
        bolt.setVisualOnly(true);
        bolt.setPos(x, y, z);
        if (cause != null) bolt.setCause(cause);
        level.addFreshEntity(bolt);
    }

}
