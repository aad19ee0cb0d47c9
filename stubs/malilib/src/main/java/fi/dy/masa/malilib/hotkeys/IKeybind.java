// Stand-in for malilib's IKeybind (not the real interface).
package fi.dy.masa.malilib.hotkeys;

import java.util.List;

public interface IKeybind {
    void setCallback(IHotkeyCallback callback);
    String getKeysDisplayString();
    String getStringValue();
    void setValueFromString(String keys);
    List<Integer> getKeys();
    KeybindSettings getSettings();
    boolean isValid();
    void clearKeys();
}
