/*
 * Wraps malilib options in small handles that the settings rows use. Bool and Int read and write
 * the option itself on every call, and Int clamps each write to the option's own bounds. Keys
 * renders the current binding for display. KeyEditor rebinds from the storage form and then
 * refreshes malilib's keybind manager, so the new keys take effect.
 */
package com.meldario.zonefocus.shaded.ui;

import fi.dy.masa.malilib.config.options.ConfigBoolean;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.config.options.ConfigInteger;
import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.hotkeys.IKeybind;

/**
 * Live handles on malilib options, as the settings rows read and change them.
 */
public final class Values {
    private Values() {
    }

    public interface Bool {
        boolean get();

        void set(boolean value);
    }

    public interface Int {
        int get();

        /** Kept in min..max. */
        void set(int value);

        int min();

        int max();
    }

    /** Display form of the bound keys, "" when unbound. */
    @FunctionalInterface
    public interface Keys {
        String display();
    }

    /** Takes the storage form ("LEFT_CONTROL,J"); "" unbinds. */
    @FunctionalInterface
    public interface KeyEditor {
        void set(String keys);
    }

    public static Bool of(ConfigBoolean config) {
        // The handle keeps only the option and calls its getter on each read, so changes made
        // elsewhere show up at once.
        return new Bool() {
            @Override public boolean get() { return config.getBooleanValue(); }
            @Override public void set(boolean value) { config.setBooleanValue(value); }
        };
    }

    public static Int of(ConfigInteger config) {
        return new Int() {
            @Override public int get() { return config.getIntegerValue(); }
            // The clamp uses this handle's min() and max(), which are the option's bounds: with
            // min 0 and max 10, set(15) stores 10 and set(-3) stores 0.
            @Override public void set(int value) { config.setIntegerValue(Math.max(min(), Math.min(max(), value))); }
            @Override public int min() { return config.getMinIntegerValue(); }
            @Override public int max() { return config.getMaxIntegerValue(); }
        };
    }

    public static Keys of(ConfigHotkey config) {
        // The display string is built fresh on each call, so a rebind made later is shown.
        return () -> config.getKeybind().getKeysDisplayString();
    }

    public static KeyEditor keybind(ConfigHotkey config) {
        return keys -> {
            IKeybind keybind = config.getKeybind();
            // An empty string clears the keys rather than being parsed; the refresh below runs
            // after either branch.
            if (keys.isEmpty()) keybind.clearKeys();
            else keybind.setValueFromString(keys);
            // The dispatcher only watches keys some binding uses.
            InputEventHandler.getKeybindManager().updateUsedKeys();
        };
    }
}
