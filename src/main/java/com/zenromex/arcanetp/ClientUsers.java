package com.zenromex.arcanetp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;

/**
 * Who runs the client mod, learned from {@link RitualClientHello} and kept in
 * config/arcanetp-clients.json (keyed by UUID) for {@code /tpa debug clients}.
 * Every change is saved at once; a failed save is only logged.
 */
public final class ClientUsers {

    /** One known client-mod user. */
    public static final class Entry {
        public String name;
        public String version;
        public boolean online;
        public long lastSeen;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "arcanetp-clients.json";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        .withZone(ZoneId.systemDefault());

    private static final Map<UUID, Entry> USERS = new LinkedHashMap<>();

    private ClientUsers() {
    }

    public static Path filePath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * Reads the file at startup. Everyone starts offline until their client says hello again. A
     * missing file is an empty list; an unreadable one is logged and treated as empty.
     */
    public static void load() {
        USERS.clear();
        Path path = filePath();
        if (!Files.exists(path)) {
            return;
        }
        try {
            Map<UUID, Entry> raw = GSON.fromJson(Files.readString(path),
                new TypeToken<Map<UUID, Entry>>() {}.getType());
            // Gson returns null for an empty file.
            if (raw == null) {
                return;
            }
            for (Map.Entry<UUID, Entry> e : raw.entrySet()) {
                if (e.getValue() == null) continue;
                e.getValue().online = false;
                USERS.put(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            USERS.clear();
            ArcaneTeleport.LOGGER.warn("[Arcane Teleport] Failed to read client list: {}", e.toString());
        }
    }

    /** A client said hello: remember its name and version and mark it online. */
    public static void record(ServerPlayer player, String version) {
        Entry e = USERS.computeIfAbsent(player.getUUID(), k -> new Entry());
        e.name = Messages.name(player);
        e.version = version;
        e.online = true;
        e.lastSeen = System.currentTimeMillis();
        save();
    }

    /** Called on disconnect; players who never said hello are not in the list. */
    public static void markOffline(UUID uuid) {
        Entry e = USERS.get(uuid);
        if (e != null) {
            e.online = false;
            save();
        }
    }

    /** A copy of the list, online users first, then the most recently seen. */
    public static List<Map.Entry<UUID, Entry>> snapshot() {
        List<Map.Entry<UUID, Entry>> list = new ArrayList<>(USERS.entrySet());
        list.sort((a, b) -> a.getValue().online != b.getValue().online
            ? (a.getValue().online ? -1 : 1)
            : Long.compare(b.getValue().lastSeen, a.getValue().lastSeen));
        return list;
    }

    /** The highest numeric version any client has announced, or null when there is none. */
    public static String latestKnownVersion() {
        String best = null;
        int[] bestParts = null;
        for (Entry e : USERS.values()) {
            int[] parts = parse(e.version);
            if (parts != null && (bestParts == null || compare(parts, bestParts) > 0)) {
                best = e.version;
                bestParts = parts;
            }
        }
        return best;
    }

    /**
     * Whether {@code version} is lower than {@code target}. No target means nothing is outdated;
     * a missing or non-numeric version always is. A non-numeric target can't be compared with,
     * so numeric versions are not outdated against it.
     */
    public static boolean isOutdated(String version, String target) {
        if (target == null) return false;
        int[] v = parse(version);
        if (v == null) return true;
        int[] t = parse(target);
        return t != null && compare(v, t) < 0;
    }

    /** Local date and time, e.g. 2025-06-01 18:42. */
    public static String format(long lastSeen) {
        return TIME.format(Instant.ofEpochMilli(lastSeen));
    }

    private static void save() {
        Path path = filePath();
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(USERS));
        } catch (IOException e) {
            ArcaneTeleport.LOGGER.warn("[Arcane Teleport] Failed to write client list: {}", e.toString());
        }
    }

    /**
     * The leading dotted-number part of a version, so "1.4.2+mc1.21" reads as 1.4.2. Null when
     * the version is missing or does not start with a digit.
     */
    private static int[] parse(String version) {
        if (version == null) return null;
        String s = version.strip();
        int end = 0;
        while (end < s.length()) {
            char c = s.charAt(end);
            if ((c < '0' || c > '9') && c != '.') break;
            end++;
        }
        s = s.substring(0, end);
        if (s.isEmpty() || s.charAt(0) == '.') return null;
        String[] parts = s.split("\\.");
        int[] out = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                // "1..2" leaves an empty part, read as 0.
                out[i] = parts[i].isEmpty() ? 0 : Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null; // a part too large for an int
        }
        return out;
    }

    /** Part by part; a missing part counts as 0, so 1.2 equals 1.2.0. */
    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }
}
