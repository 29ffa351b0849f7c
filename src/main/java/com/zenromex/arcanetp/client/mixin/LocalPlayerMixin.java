package com.zenromex.arcanetp.client.mixin;

import com.zenromex.arcanetp.client.RitualClientState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drives the local player's portal-overlay intensity from the ritual swirl state.
 */
@Environment(EnvType.CLIENT)
@Mixin(LocalPlayer.class)
public class LocalPlayerMixin {

	@Shadow public float portalEffectIntensity;

	/**
	 * Overwrites the portal-overlay intensity at the end of vanilla's portal transition handling while a ritual is active.
	 */
	@Inject(method = "handlePortalTransitionEffect(Z)V", at = @At("TAIL"))
	private void arcanetp$driveRitualSwirl(boolean active, CallbackInfo ci) {
		// While idle, vanilla's value is left alone, so real portals still animate. While active,
		// the ritual value overrides vanilla's result on every call.
		if (RitualClientState.isActive()) {
			portalEffectIntensity = RitualClientState.intensity();
		}
	}
}
