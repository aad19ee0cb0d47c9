// Stand-in for malilib's ConfigUtils (not the real class).
package fi.dy.masa.malilib.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

public class ConfigUtils {
    public static void readConfigBase(JsonObject root, String category, List<? extends IConfigBase> options) {
        if (!(root.get(category) instanceof JsonObject obj)) return;
        for (IConfigBase option : options) {
            JsonElement value = obj.get(option.getName());
            if (value != null) option.setValueFromJsonElement(value);
        }
    }

    public static void writeConfigBase(JsonObject root, String category, List<? extends IConfigBase> options) {
        JsonObject obj = root.get(category) instanceof JsonObject o ? o : new JsonObject();
        for (IConfigBase option : options) obj.add(option.getName(), option.getAsJsonElement());
        root.add(category, obj);
    }
}
