// Stand-in for malilib's InputEventHandler (not the real class).
package fi.dy.masa.malilib.event;

import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.hotkeys.IKeybind;
import fi.dy.masa.malilib.hotkeys.IKeybindManager;
import fi.dy.masa.malilib.hotkeys.IKeybindProvider;
import fi.dy.masa.malilib.hotkeys.IMouseInputHandler;
import fi.dy.masa.malilib.hotkeys.KeyAction;
import fi.dy.masa.malilib.hotkeys.KeybindMulti;
import fi.dy.masa.malilib.hotkeys.KeybindSettings.Context;
import fi.dy.masa.malilib.util.GuiUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InputEventHandler implements IKeybindManager {
    private static final InputEventHandler INSTANCE = new InputEventHandler();
    private final List<IKeybindProvider> providers = new ArrayList<>();
    private final List<IKeybind> keybinds = new ArrayList<>();
    private final List<IMouseInputHandler> mouseHandlers = new ArrayList<>();
    private final Set<Integer> held = new HashSet<>();

    public static IKeybindManager getKeybindManager() { return INSTANCE; }
    public static InputEventHandler getInputManager() { return INSTANCE; }

    @Override public void registerKeybindProvider(IKeybindProvider provider) { if (!providers.contains(provider)) providers.add(provider); }
    @Override public void addKeybindToMap(IKeybind keybind) { if (!keybinds.contains(keybind)) keybinds.add(keybind); }
    @Override public void addHotkeysForCategory(String modName, String keyCategory, List<? extends ConfigHotkey> hotkeys) {
        for (ConfigHotkey hotkey : hotkeys) addKeybindToMap(hotkey.getKeybind());
    }

    @Override public void updateUsedKeys() {
        keybinds.clear();
        for (IKeybindProvider provider : providers) {
            provider.addKeysToMap(this);
            provider.addHotkeys(this);
        }
    }

    public void registerMouseInputHandler(IMouseInputHandler handler) { if (!mouseHandlers.contains(handler)) mouseHandlers.add(handler); }

    public boolean onKeyInput(int keyCode, boolean pressed) {
        // A release only drops the key from the held set; unlike malilib, keybinds set to RELEASE
        // or BOTH get no release action here.
        if (!pressed) {
            held.remove(keyCode);
            return false;
        }
        if (!held.add(keyCode)) return false;
        Context now = GuiUtils.getCurrentScreen() != null ? Context.GUI : Context.INGAME;
        boolean handled = false;
        for (IKeybind keybind : List.copyOf(keybinds)) {
            List<Integer> keys = keybind.getKeys();
            Context context = keybind.getSettings().getContext();
            // A keybind fires only when the held keys are exactly its keys, in any order. The
            // result is true if any callback returned true, whereas malilib decides from the
            // keybind's cancel setting.
            if (!keys.isEmpty() && keys.size() == held.size() && held.containsAll(keys)
                    && (context == now || context == Context.ANY)
                    && keybind.getSettings().getActivateOn() != KeyAction.RELEASE
                    && keybind instanceof KeybindMulti multi && multi.onKeyAction(KeyAction.PRESS)) {
                handled = true;
            }
        }
        return handled;
    }

    public boolean onMouseScroll(double mouseX, double mouseY, double amount) {
        for (IMouseInputHandler handler : mouseHandlers) {
            if (handler.onMouseScroll(mouseX, mouseY, amount)) return true;
        }
        return false;
    }
}
