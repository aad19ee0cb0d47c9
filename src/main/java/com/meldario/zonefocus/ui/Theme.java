/*
 * Holds the kit's ARGB colour constants and passes mix and alpha straight through to the Ui
 * helpers.
 */
package com.meldario.zonefocus.ui;

import com.meldario.zonefocus.shaded.ui.Ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Colours of the screen kit. */
@Environment(EnvType.CLIENT)
public final class Theme {
    public static final int PANEL = 0xF0121215;
    /**
     * EDGE, MUTED and FAINT are white at alpha 0x29, 0x99 and 0x57, so they tint whatever lies
     * beneath them.
     */
    public static final int EDGE = 0x29FFFFFF;
    public static final int TEXT = 0xFFFFFFFF;
    public static final int MUTED = 0x99FFFFFF;
    public static final int FAINT = 0x57FFFFFF;
    public static final int ACCENT = 0xFF7AA8F5;
    public static final int INK = 0xFF0F1115;

    private Theme() { }

    public static int mix(int from, int to, float t) {
        return Ui.mix(from, to, t);
    }

    public static int alpha(int argb, float a) {
        return Ui.alpha(argb, a);
    }
}
