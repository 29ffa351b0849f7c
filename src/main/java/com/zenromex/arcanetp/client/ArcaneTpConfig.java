package com.zenromex.arcanetp.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Client-only options, persisted to {@code config/arcanetp-client.json}.
 */
public final class ArcaneTpConfig {

	/** After submitting {@code /tpa coords …}, {@code /tpa waystone <name>}, or {@code /tpa bed} from chat, keep chat open. */
	public boolean keepChatOpen = true;

	private static ArcaneTpConfig instance;

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "arcanetp-client.json";

	/**
	 * Loaded once and cached. The screen changes this same instance in memory, and save() writes
	 * it out.
	 */
	public static ArcaneTpConfig get() {
		if (instance == null) {
			instance = loadOrCreate();
		}
		return instance;
	}

	private static Path path() {
		return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
	}

	private static ArcaneTpConfig loadOrCreate() {
		Path p = path();
		if (Files.exists(p)) {
			try {
				ArcaneTpConfig c = GSON.fromJson(Files.readString(p), ArcaneTpConfig.class);
				// Gson returns null for an empty file, which falls through to defaults. Fields
				// missing from the JSON keep their initializer values.
				if (c != null) {
					return c;
				}
			} catch (Exception e) {
				ArcaneTpClient.LOGGER.warn("[Arcane Teleport Client] config unreadable, using defaults: {}", e.toString());
			}
			// An unreadable file is left untouched here and is only overwritten by a later save().
			return new ArcaneTpConfig();
		}
		ArcaneTpConfig fresh = new ArcaneTpConfig();
		fresh.save();
		return fresh;
	}

	/** @return {@code true} if the file was written successfully */
	public boolean save() {
		Path p = path();
		try {
			// Creates the config directory if it is missing; does nothing if it already exists.
			Files.createDirectories(p.getParent());
			Files.writeString(p, GSON.toJson(this));
			return true;
		} catch (Exception e) {
			ArcaneTpClient.LOGGER.error("[Arcane Teleport Client] failed to write config: {}", e.toString());
			return false;
		}
	}
}
