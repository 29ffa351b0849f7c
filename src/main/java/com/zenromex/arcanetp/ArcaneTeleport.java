package com.zenromex.arcanetp;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server entrypoint for the ritual teleport invoked via /tpa.
 * Active channels are cancelled on dimension change, damage or disconnect.
 */
public class ArcaneTeleport implements ModInitializer {

    public static final String MOD_ID = "arcanetp";
    public static final Logger LOGGER = LoggerFactory.getLogger("Arcane Teleport");

    /**
     * These are assigned in onInitialize and stay null until it runs.
     */
    public static ArcaneConfig CONFIG;
    public static TpaManager TPA;
    public static ChannelManager CHANNELS;
    public static boolean DEBUG_FREE = false;

    @Override
    public void onInitialize() {
        // CONFIG is loaded before any hook below can read it.
        CONFIG = ArcaneConfig.load();
        CHANNELS = new ChannelManager();
        TPA = new TpaManager();

        // Client-optional mod-presence handshake: learn which players run the client mod.
        PayloadTypeRegistry.clientboundPlay().register(RitualPortalPayload.TYPE, RitualPortalPayload.CODEC);
        // Both payload types are registered before the receiver for the hello payload is attached.
        PayloadTypeRegistry.serverboundPlay().register(RitualClientHello.TYPE, RitualClientHello.CODEC);
        ClientUsers.load();
        // record is handed to the server thread through execute, so ClientUsers is updated there.
        ServerPlayNetworking.registerGlobalReceiver(RitualClientHello.TYPE, (payload, context) ->
                context.server().execute(() -> ClientUsers.record(context.player(), payload.modVersion())));

        // Commands (/tpa).
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ArcaneCommands.register(dispatcher));

        // Tick loop: advance pending requests and active channels.
        // Each subsystem is isolated so one failure can't break the other.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Separate try blocks make sure a failing request tick still lets the channel tick run
            // on the same server tick.
            try { TPA.tick(server); } catch (Exception e) { LOGGER.error("[Arcane Teleport] request tick failed", e); }
            try { CHANNELS.tick(server); } catch (Exception e) { LOGGER.error("[Arcane Teleport] channel tick failed", e); }
        });

        // Damage -> cancel. Returning true (and never false) means we do NOT alter damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            try {
                // CONFIG is read on every damage event, so a change to cancelOnDamage takes effect
                // at once.
                if (CONFIG.cancelOnDamage && entity instanceof ServerPlayer sp) {
                    CHANNELS.cancelFor(sp.getUUID(), "took damage");
                }
            } catch (Exception e) { LOGGER.error("[Arcane Teleport] damage-cancel hook failed", e); }
            // Returning false would cancel the damage. This line is also reached after a caught
            // failure, so damage is never blocked.
            return true; // allow damage to proceed normally
        });

        // Disconnect -> cancel channel and drop pending request for that player.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            try {
                // Cleanup is keyed by UUID, and nothing is done when the handler has no player.
                ServerPlayer p = handler.player;
                if (p != null) {
                    CHANNELS.cancelFor(p.getUUID(), "a participant left");
                    TPA.removePlayer(p.getUUID());
                    ClientUsers.markOffline(p.getUUID());
                }
            } catch (Exception e) { LOGGER.error("[Arcane Teleport] disconnect hook failed", e); }
        });

        // Dimension change -> cancel.
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> {
            try {
                CHANNELS.cancelFor(player.getUUID(), "crossed a dimension");
            } catch (Exception e) { LOGGER.error("[Arcane Teleport] dimension-cancel hook failed", e); }
        });

        LOGGER.info("[Arcane Teleport] ready — /tpa is live (server-side ritual teleport).");
    }
}
