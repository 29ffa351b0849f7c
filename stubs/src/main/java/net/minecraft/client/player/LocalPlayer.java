// Stand-in for Minecraft's LocalPlayer: a mixin target only (mixins are not applied under the stand-in host).
package net.minecraft.client.player;

public class LocalPlayer {
    public float portalEffectIntensity;

    public void handlePortalTransitionEffect(boolean active) {
    }
}
