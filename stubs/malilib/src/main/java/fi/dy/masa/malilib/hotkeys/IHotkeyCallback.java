// Stand-in for malilib's IHotkeyCallback (not the real interface).
package fi.dy.masa.malilib.hotkeys;

public interface IHotkeyCallback {
    boolean onKeyAction(KeyAction action, IKeybind key);
}
