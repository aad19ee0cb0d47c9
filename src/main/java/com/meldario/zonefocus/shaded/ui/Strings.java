package com.meldario.zonefocus.shaded.ui;

import net.minecraft.locale.Language;

/** Translation lookups; {@link #t} reads keys of the kit's own {@code uikit.} namespace. */
public final class Strings {
    private Strings() { }

    /** The translated text of a full key, or the key itself when no language file has it. */
    public static String plain(String key) {
        return Language.getInstance().getOrDefault(key);
    }

    public static String t(String key) {
        return plain("uikit." + key);
    }
}
