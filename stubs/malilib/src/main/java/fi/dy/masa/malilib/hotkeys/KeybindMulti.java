// Stand-in for malilib's KeybindMulti (not the real class).
package fi.dy.masa.malilib.hotkeys;

import fi.dy.masa.malilib.util.KeyCodes;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class KeybindMulti implements IKeybind {
    private final List<Integer> codes = new ArrayList<>();
    private final KeybindSettings settings;
    private IHotkeyCallback callback;

    private KeybindMulti(KeybindSettings settings) { this.settings = settings; }

    public static KeybindMulti fromStorageString(String keys, KeybindSettings settings) {
        KeybindMulti keybind = new KeybindMulti(settings);
        keybind.setValueFromString(keys);
        return keybind;
    }

    /**
     * Unlike malilib, this stub tracks no pressed state; InputEventHandler decides when the
     * callback runs.
     */
    public boolean onKeyAction(KeyAction action) { return callback != null && callback.onKeyAction(action, this); }
    @Override public void setCallback(IHotkeyCallback callback) { this.callback = callback; }
    @Override public String getKeysDisplayString() { return join(" + "); }
    @Override public String getStringValue() { return join(","); }
    @Override public List<Integer> getKeys() { return List.copyOf(codes); }
    @Override public KeybindSettings getSettings() { return settings; }
    @Override public boolean isValid() { return !codes.isEmpty(); }
    @Override public void clearKeys() { codes.clear(); }

    @Override public void setValueFromString(String keys) {
        codes.clear();
        for (String name : keys.split(",")) {
            int code = KeyCodes.getKeyCodeFromName(name);
            if (code != -1 && !codes.contains(code)) codes.add(code);
        }
    }

    private String join(String separator) {
        StringJoiner joiner = new StringJoiner(separator);
        for (int code : codes) joiner.add(KeyCodes.getNameForKey(code));
        return joiner.toString();
    }
}
