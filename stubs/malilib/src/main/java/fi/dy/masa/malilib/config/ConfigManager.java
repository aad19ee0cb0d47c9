// Stand-in for malilib's ConfigManager (not the real class).
package fi.dy.masa.malilib.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, IConfigHandler> handlers = new LinkedHashMap<>();

    public static ConfigManager getInstance() { return INSTANCE; }
    public void registerConfigHandler(String modId, IConfigHandler handler) { handlers.put(modId, handler); }

    public void saveAllConfigs() {
        for (IConfigHandler handler : handlers.values()) handler.save();
    }
}
