/*
 * Gives Mod Menu a factory that builds the settings screen, with the calling screen as its parent
 * so Done returns there.
 */
package com.zenromex.arcanetp.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {

	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return ArcaneTpConfigScreen::new;
	}
}
