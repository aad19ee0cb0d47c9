// Stand-in for malilib's ConfigInteger (not the real class).
package fi.dy.masa.malilib.config.options;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class ConfigInteger extends ConfigBase {
    private final int defaultValue, min, max;
    private int value;

    public ConfigInteger(String name, int defaultValue, int min, int max) {
        super(name);
        this.defaultValue = value = defaultValue;
        this.min = min;
        this.max = max;
    }

    public int getIntegerValue() { return value; }
    /**
     * The value is clamped as in malilib, but unlike malilib no value-change callback fires when
     * it changes.
     */
    public void setIntegerValue(int v) { value = Math.max(min, Math.min(max, v)); }
    public int getDefaultIntegerValue() { return defaultValue; }
    public int getMinIntegerValue() { return min; }
    public int getMaxIntegerValue() { return max; }
    @Override public void resetToDefault() { value = defaultValue; }
    @Override public boolean isModified() { return value != defaultValue; }
    @Override public JsonElement getAsJsonElement() { return new JsonPrimitive(value); }

    @Override public void setValueFromJsonElement(JsonElement e) {
        if (e instanceof JsonPrimitive p && p.isNumber()) setIntegerValue((int) p.getAsDouble());
    }
}
