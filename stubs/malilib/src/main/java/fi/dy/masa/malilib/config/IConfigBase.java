// Stand-in for malilib's IConfigBase (not the real interface).
package fi.dy.masa.malilib.config;

import com.google.gson.JsonElement;

public interface IConfigBase {
    String getName();
    void setValueFromJsonElement(JsonElement element);
    JsonElement getAsJsonElement();
}
