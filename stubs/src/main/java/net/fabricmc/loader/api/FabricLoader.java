// Stand-in for Fabric Loader: reads every fabric.mod.json on the classpath (ids, versions, entrypoints) and
// creates the entrypoints it lists. The game dir is run/ unless -Dfabric.gameDir says otherwise.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    ModContainer mod = new ModContainer(JsonParser.parseReader(in).getAsJsonObject());
                    mods.put(mod.getMetadata().getId(), mod);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", "run"));
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public boolean isModLoaded(String id) {
        // Built-in ids such as minecraft or java count only if a fabric.mod.json lists them,
        // unlike Fabric Loader.
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    /** A new instance of each class that a mod lists under the entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (ModContainer mod : mods.values()) {
            JsonObject entrypoints = mod.json.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (var name : entrypoints.getAsJsonArray(key)) {
                try {
                    // New instances on every call, from plain class names only; Fabric Loader
                    // caches each instance and also accepts adapter objects and Class::member
                    // names.
                    out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return out;
    }
}
