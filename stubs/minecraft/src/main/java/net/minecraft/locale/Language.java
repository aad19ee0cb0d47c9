// Stand-in for Minecraft's Language: en_us.json of "minecraft" and of every loaded mod.
package net.minecraft.locale;

import java.io.*;
import java.util.*;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        Set<String> ids = new LinkedHashSet<>(List.of("minecraft"));
        ids.addAll(net.fabricmc.loader.api.FabricLoader.getInstance().getModIds());
        for (String id : ids) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
                if (in != null) com.google.gson.JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject()
                        .entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
            } catch (Exception e) {
                throw new IllegalStateException(id, e);
            }
        }
    }

    /**
     * Built on first call from every loaded mod's en_us.json; in Minecraft the client swaps in the
     * selected language when resources reload.
     */
    public static Language getInstance() { return instance != null ? instance : (instance = new Language()); }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
    public boolean has(String key) { return entries.containsKey(key); }
}
