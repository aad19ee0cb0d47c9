// Stand-in for malilib's IKeybindProvider (not the real interface).
package fi.dy.masa.malilib.hotkeys;

public interface IKeybindProvider {
    void addKeysToMap(IKeybindManager manager);
    void addHotkeys(IKeybindManager manager);
}
