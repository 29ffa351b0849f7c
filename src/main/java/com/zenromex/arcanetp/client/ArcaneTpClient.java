package com.zenromex.arcanetp.client;

import com.zenromex.arcanetp.ArcaneTeleport;
import com.zenromex.arcanetp.RitualClientHello;
import com.zenromex.arcanetp.RitualPortalPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Client entry: cosmetic ritual FX, the connect-time version handshake (reply with our version so the server can
 *  compare it with its own), and the client config loader. */
public class ArcaneTpClient implements ClientModInitializer {

	public static final Logger LOGGER = LoggerFactory.getLogger("Arcane Teleport (Client)");

	@Override
	public void onInitializeClient() {
		// Load the client config early; creates the file with defaults if it is missing.
		ArcaneTpConfig.get();

		// Server -> client: ritual begins/ends; drive the player's portal-overlay intensity.
		ClientPlayNetworking.registerGlobalReceiver(RitualPortalPayload.TYPE, (payload, context) ->
				context.client().execute(() -> {
					// Queues the state change onto the client thread, the same thread that runs
					// tick() on END_CLIENT_TICK, so the swirl's static fields are changed only
					// from there.
					if (payload.active()) RitualClientState.start(payload.durationTicks(), payload.peak());
					else RitualClientState.stop();
				}));

		// Advance the ramp/hold/fade once per client tick.
		ClientTickEvents.END_CLIENT_TICK.register(client -> RitualClientState.tick());

		// On join, send our installed version to the server if it accepts the hello payload.
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			// canSend is false when the server has not registered the hello payload, so a server
			// without this mod is never sent a payload it does not know.
			if (ClientPlayNetworking.canSend(RitualClientHello.TYPE)) {
				ClientPlayNetworking.send(new RitualClientHello(modVersion()));
			}
		});

		// Reset the swirl state on disconnect so it can't linger across a world change.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> RitualClientState.reset());

		LOGGER.info("[Arcane Teleport] client FX ready — portal swirl + version handshake active.");
	}

	private static String modVersion() {
		// Sends "unknown" when no mod container with id "arcanetp" is loaded.
		return FabricLoader.getInstance().getModContainer(ArcaneTeleport.MOD_ID)
				.map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("unknown");
	}
}
