/*
 * Redirects the chat screen's read of its close-on-submit flag inside key handling. It reports
 * false when the option is on and the typed line is one of three teleport commands, so the chat
 * screen stays open after Enter.
 */
package com.zenromex.arcanetp.client.mixin;

import com.zenromex.arcanetp.client.ArcaneTpConfig;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Keeps chat open after submitting the teleport solo commands ({@code /tpa coords}, {@code /tpa waystone},
 * {@code /tpa bed}) from the chat line, when enabled in the client config.
 * Handles Enter inside {@link ChatScreen} only.
 */
@Environment(EnvType.CLIENT)
@Mixin(ChatScreen.class)
public abstract class ChatScreenKeepOpenMixin {

	@Shadow
	protected EditBox input;

	@Shadow @Final
	private boolean closeOnSubmit;

	@Redirect(method = "keyPressed(Lnet/minecraft/client/input/KeyEvent;)Z",
			at = @At(value = "FIELD",
					target = "Lnet/minecraft/client/gui/screens/ChatScreen;closeOnSubmit:Z",
					opcode = Opcodes.GETFIELD))
	private boolean arcanetp$keepChatOpenForTeleportPrompt(ChatScreen instance) {
		// The override applies only when the screen would otherwise close. A screen already set to
		// stay open is left unchanged.
		if (closeOnSubmit && ArcaneTpConfig.get().keepChatOpen && isArcaneTeleportSoloCommand(input.getValue())) {
			return false;
		}
		return closeOnSubmit;
	}

	private static boolean isArcaneTeleportSoloCommand(String raw) {
		if (raw == null) {
			return false;
		}
		// One leading slash is dropped before trimming. The line is then trimmed, its whitespace
		// runs collapsed and the result lowercased, e.g. "/TPA  Waystone Home" becomes "tpa
		// waystone home".
		String c = raw.startsWith("/") ? raw.substring(1) : raw;
		c = c.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
		return matchesCommand(c, "tpa coords")
				|| matchesCommand(c, "tpa waystone")
				|| matchesCommand(c, "tpa bed");
	}

	private static boolean matchesCommand(String input, String name) {
		// A match needs the exact name or the name plus a space, so "tpa bedrock" does not count
		// as "tpa bed".
		return input.equals(name) || input.startsWith(name + " ");
	}
}
