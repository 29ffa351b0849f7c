// Stand-in for Fabric Loader's ModContainer: one fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

public final class ModContainer {
    final JsonObject json;

    ModContainer(JsonObject json) {
        this.json = json;
    }

    /**
     * Reads the raw json on each call; versions are not parsed.
     */
    public ModMetadata getMetadata() {
        return new ModMetadata() {
            public String getId() { return json.get("id").getAsString(); }
            public Version getVersion() { return () -> json.get("version").getAsString(); }
        };
    }
}
