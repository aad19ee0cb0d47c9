// Stand-in for malilib's ConfigHotkey (not the real class).
package fi.dy.masa.malilib.config.options;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import fi.dy.masa.malilib.hotkeys.IKeybind;
import fi.dy.masa.malilib.hotkeys.KeybindMulti;
import fi.dy.masa.malilib.hotkeys.KeybindSettings;

public class ConfigHotkey extends ConfigBase {
    private final KeybindMulti keybind;
    private final String defaultKeys;

    public ConfigHotkey(String name, String defaultKeys, KeybindSettings settings) {
        super(name);
        keybind = KeybindMulti.fromStorageString(defaultKeys, settings);
        this.defaultKeys = keybind.getStringValue();
    }

    public IKeybind getKeybind() { return keybind; }
    @Override public void resetToDefault() { keybind.setValueFromString(defaultKeys); }
    @Override public boolean isModified() { return !keybind.getStringValue().equals(defaultKeys); }
    @Override public JsonElement getAsJsonElement() { return new JsonPrimitive(keybind.getStringValue()); }

    @Override public void setValueFromJsonElement(JsonElement e) {
        if (e instanceof JsonPrimitive p && p.isString()) keybind.setValueFromString(p.getAsString());
    }
}
