// Stand-in for Fabric's FabricLoader.
package net.fabricmc.loader.api;

import com.google.gson.*;
import java.nio.file.Path;
import java.util.*;

public final class FabricLoader {
    private static FabricLoader instance;
    private final ClassLoader loader = FabricLoader.class.getClassLoader();
    private final Map<String, JsonObject> mods = new LinkedHashMap<>();
    private final ObjectShare share = new ObjectShare();

    private FabricLoader() throws Exception {
        for (var url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (var r = new java.io.InputStreamReader(url.openStream(), "UTF-8")) {
                JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                mods.putIfAbsent(o.get("id").getAsString(), o);
            }
        }
    }

    public static FabricLoader getInstance() {
        try {
            return instance == null ? instance = new FabricLoader() : instance;
        } catch (Exception e) {
            throw new IllegalStateException("fabric.mod.json", e);
        }
    }

    /**
     * The game directory comes from the standin.gameDir property or the working directory, not
     * from the game launch as in Fabric.
     */
    public Path getGameDir() { return Path.of(System.getProperty("standin.gameDir", "")).toAbsolutePath(); }
    public Path getConfigDir() { return getGameDir().resolve("config"); }
    public boolean isModLoaded(String id) { return mods.containsKey(id); }
    public Set<String> getModIds() { return Collections.unmodifiableSet(mods.keySet()); }
    public ObjectShare getObjectShare() { return share; }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : mods.values()) {
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points == null || !points.has(key)) continue;
            for (JsonElement e : points.getAsJsonArray(key)) {
                // Handles only class names built by a no-argument constructor; Fabric also accepts
                // class::member values.
                String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                try {
                    out.add(type.cast(Class.forName(name, true, loader).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(name, ex);
                }
            }
        }
        return out;
    }
}
