/*
 * Shows one on/off toggle for the client config and a Done button, then returns to the screen that
 * opened it. The toggle edits the cached config object in place, and the file is written only in
 * onClose.
 */
package com.zenromex.arcanetp.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Client-side settings (stored in {@code arcanetp-client.json}). Changes are saved when leaving this screen. */
@Environment(EnvType.CLIENT)
public class ArcaneTpConfigScreen extends Screen {

	private final Screen parent;

	public ArcaneTpConfigScreen(Screen parent) {
		super(Component.literal("Arcane Teleport — Client FX"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		ArcaneTpConfig cfg = ArcaneTpConfig.get();

		// The callback changes the shared cached instance, so the new value is live at once. A
		// failed save does not undo it.
		addRenderableWidget(CycleButton.onOffBuilder(cfg.keepChatOpen)
				.create(width / 2 - 155, height / 3, 310, 20,
						Component.literal("Keep chat open after /tpa coords · waystone · bed"),
						(button, value) -> cfg.keepChatOpen = value));

		addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
				.bounds(width / 2 - 100, height - 28, 200, 20).build());
	}

	@Override
	public void onClose() {
		// A failed write shows a toast but still leaves the screen.
		if (!ArcaneTpConfig.get().save()) {
			SystemToast.add(minecraft.getToastManager(), SystemToast.SystemToastId.PACK_LOAD_FAILURE,
					Component.literal("Arcane Teleport — Client FX"),
					Component.literal("Couldn't save settings — see the game log."));
		}
		minecraft.setScreen(parent);
	}
}
