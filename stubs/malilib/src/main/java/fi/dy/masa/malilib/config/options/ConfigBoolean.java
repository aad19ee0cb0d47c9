// Stand-in for malilib's ConfigBoolean (not the real class).
package fi.dy.masa.malilib.config.options;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class ConfigBoolean extends ConfigBase {
    private final boolean defaultValue;
    private boolean value;

    public ConfigBoolean(String name, boolean defaultValue) {
        super(name);
        this.defaultValue = value = defaultValue;
    }

    public boolean getBooleanValue() { return value; }
    /**
     * Unlike malilib's ConfigBoolean, setting or toggling the value here fires no value-change
     * callback, since this stub has none.
     */
    public void setBooleanValue(boolean v) { value = v; }
    public void toggleBooleanValue() { value = !value; }
    public boolean getDefaultBooleanValue() { return defaultValue; }
    @Override public void resetToDefault() { value = defaultValue; }
    @Override public boolean isModified() { return value != defaultValue; }
    @Override public JsonElement getAsJsonElement() { return new JsonPrimitive(value); }

    @Override public void setValueFromJsonElement(JsonElement e) {
        if (e instanceof JsonPrimitive p && p.isBoolean()) value = p.getAsBoolean();
    }
}
