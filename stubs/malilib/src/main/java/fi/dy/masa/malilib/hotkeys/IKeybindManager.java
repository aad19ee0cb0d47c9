// Stand-in for malilib's IKeybindManager (not the real interface).
package fi.dy.masa.malilib.hotkeys;

import fi.dy.masa.malilib.config.options.ConfigHotkey;
import java.util.List;

public interface IKeybindManager {
    void registerKeybindProvider(IKeybindProvider provider);
    void addKeybindToMap(IKeybind keybind);
    void addHotkeysForCategory(String modName, String keyCategory, List<? extends ConfigHotkey> hotkeys);
    void updateUsedKeys();
}
