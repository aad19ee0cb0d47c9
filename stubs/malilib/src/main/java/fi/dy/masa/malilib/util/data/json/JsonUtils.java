// Stand-in for malilib's JsonUtils (not the real class).
package fi.dy.masa.malilib.util.data.json;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class JsonUtils {
    public static JsonElement parseJsonFile(Path file) {
        try {
            JsonElement element = JsonParser.parseString(Files.readString(file));
            return element.isJsonNull() ? null : element;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static int getIntegerOrDefault(JsonObject o, String key, int def) {
        return o.get(key) instanceof JsonPrimitive p && p.isNumber() ? (int) p.getAsDouble() : def;
    }

    public static boolean getBooleanOrDefault(JsonObject o, String key, boolean def) {
        return o.get(key) instanceof JsonPrimitive p && p.isBoolean() ? p.getAsBoolean() : def;
    }

    public static boolean writeJsonToFile(JsonObject root, Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            // Writes straight to the target file, without malilib's temporary-file-then-rename
            // step.
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(root));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
