/*
 * Exercises the client side against the test server: the version hello sent on join, the client
 * swirl state driven by ritual payloads, and the Mod Menu settings screen. Players joined with
 * server.join(name, true, false) get a ClientUsers record and drive RitualClientState. The
 * settings screen is reached through the modmenu entrypoint and writes config/arcanetp-client.json
 * under dir.
 */
package com.zenromex.arcanetp.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;
import com.zenromex.arcanetp.ArcaneTeleport;
import com.zenromex.arcanetp.ClientUsers;
import com.zenromex.arcanetp.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

/** The client part: version handshake, ritual swirl and the Mod Menu settings screen. */
class ClientTest extends Host {
    @Test
    void helloIsRecordedSavedMarkedOfflineAndReloaded() throws Exception {
        ServerPlayer p = server.join("modder", true, false);
        // The first entry belongs to this player and holds the version the client reported.
        var entry = ClientUsers.snapshot().get(0).getValue();
        assertEquals("modder", entry.name);
        assertEquals("1.0.0", entry.version);
        assertTrue(entry.online);
        server.leave(p);
        // Leaving keeps the entry but marks it offline, and the record is already in the saved
        // file.
        assertFalse(ClientUsers.snapshot().get(0).getValue().online);
        assertTrue(Files.readString(ClientUsers.filePath()).contains("modder"));
        // Reloading from that file restores the entry and the latest known version.
        ClientUsers.load();
        assertEquals("modder", ClientUsers.snapshot().get(0).getValue().name);
        assertEquals("1.0.0", ClientUsers.latestKnownVersion());
    }

    @Test
    void ritualPayloadDrivesTheSwirlUpThenFadesAndDisconnectResets() {
        ArcaneTeleport.CONFIG.clientPortalPeak = 0.8;
        ArcaneTeleport.CONFIG.cooldownSeconds = 0;
        ServerPlayer r = server.join("swirler", true, false), t = server.join("anchor", false, false);
        r.experienceLevel = t.experienceLevel = 5;
        server.runCommand(r, "/tpa anchor");
        server.runCommand(t, "/tpaccept");
        // This requester gets no nausea, unlike requesters joined with join(name, level).
        assertFalse(r.hasEffect(MobEffects.NAUSEA));
        tick(40);
        // Forty ticks into the ramp, the swirl is about half of the 0.8 peak, 0.4.
        assertEquals(0.4f, RitualClientState.intensity(), 0.02f);
        tick(40);
        // At 80 ticks it is still on but below the peak, and 20 ticks later it is off.
        assertTrue(RitualClientState.isActive() && RitualClientState.intensity() < 0.8f);
        tick(20);
        assertFalse(RitualClientState.isActive());

        server.runCommand(r, "/tpa anchor");
        server.runCommand(t, "/tpaccept");
        server.tick();
        assertTrue(RitualClientState.isActive());
        // Leaving resets the client state at once, with no fade.
        server.leave(r);
        assertFalse(RitualClientState.isActive());
        assertEquals(0f, RitualClientState.intensity());
    }

    @Test
    void settingsScreenSavesOnDoneAndToastsAFailedSave() throws Exception {
        Path file = dir.resolve("config/arcanetp-client.json");
        Screen parent = new Screen(Component.literal("Mods")) {};
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(api.getModConfigScreenFactory().create(parent));
        // The first child turns keepChatOpen to false, and the second is Done, which saves and
        // returns to the parent.
        mc.screen.children().get(0).onPress();
        mc.screen.children().get(1).onPress();
        assertTrue(Files.readString(file).contains("\"keepChatOpen\": false"));
        assertEquals(parent, mc.screen);

        Files.delete(file);
        // A directory in the file's place makes the save fail; Done then shows a toast and still
        // returns to the parent.
        Files.createDirectory(file);
        mc.setScreen(api.getModConfigScreenFactory().create(parent));
        mc.screen.children().get(1).onPress();
        assertTrue(mc.getToastManager().shown.get(0).contains("Couldn't save settings"));
        assertEquals(parent, mc.screen);
    }
}
