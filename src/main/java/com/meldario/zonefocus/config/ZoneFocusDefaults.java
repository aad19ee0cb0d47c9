/*
 * Holds the default split settings used to initialize ZoneFocusConfigs' static split fields and as
 * load's fallbacks, plus a routine that returns every setting to its default and writes the config
 * file.
 */
package com.meldario.zonefocus.config;

import fi.dy.masa.malilib.config.IConfigBase;
import fi.dy.masa.malilib.config.IConfigResettable;
import fi.dy.masa.malilib.config.options.ConfigHotkey;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ZoneFocusDefaults {
    // -- SECTION DEFAULTS --
    // Default values for the auto-split grid fields.
    public static final int SPLIT_X = 2;
    public static final int SPLIT_Y = 2;
    public static final int SPLIT_Z = 2;

    // -- SPLIT-BY-SIZE DEFAULTS --
    // Default size 16 x 8 x 16 blocks.
    public static final boolean SPLIT_BY_SIZE = false;
    public static final int SPLIT_SIZE_X = 16;
    public static final int SPLIT_SIZE_Y = 8;
    public static final int SPLIT_SIZE_Z = 16;

    /**
     * Private constructor: the class only holds constants and a static method.
     */
    private ZoneFocusDefaults() {}

    /**
     * Resets every option, hotkey and split setting to its default and
     * writes the config.
     */
    public static void resetEverything() {
        for (IConfigBase config : ZoneFocusConfigs.OPTIONS) {
            // Options that do not implement IConfigResettable keep their current values.
            if (config instanceof IConfigResettable resettable) {
                resettable.resetToDefault();
            }
        }
        for (ConfigHotkey hotkey : ZoneFocusConfigs.HOTKEYS) {
            hotkey.resetToDefault();
        }
        ZoneFocusConfigs.SPLIT_X = SPLIT_X;
        ZoneFocusConfigs.SPLIT_Y = SPLIT_Y;
        ZoneFocusConfigs.SPLIT_Z = SPLIT_Z;
        ZoneFocusConfigs.SPLIT_BY_SIZE = SPLIT_BY_SIZE;
        ZoneFocusConfigs.SPLIT_SIZE_X = SPLIT_SIZE_X;
        ZoneFocusConfigs.SPLIT_SIZE_Y = SPLIT_SIZE_Y;
        ZoneFocusConfigs.SPLIT_SIZE_Z = SPLIT_SIZE_Z;
        // save is an instance method but writes only static state, so a throwaway handler writes
        // the same file; it must come after the assignments so the saved file holds the defaults.
        new ZoneFocusConfigs().save();
    }
}
