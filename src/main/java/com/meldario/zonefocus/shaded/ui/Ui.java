package com.meldario.zonefocus.shaded.ui;

/** ARGB colour helpers. */
public final class Ui {
    private Ui() { }

    /** Scales the colour's alpha by {@code alpha} (0..1): 0xFF7AA8F5 at 0.32 gives alpha 0x51. */
    public static int alpha(int argb, float alpha) {
        float f = Math.max(0f, Math.min(1f, alpha));
        int a = (int) ((argb >>> 24) * f);
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /** Per-channel (A, R, G, B) linear mix; t is clamped to 0..1. */
    public static int mix(int from, int to, float t) {
        float f = Math.max(0f, Math.min(1f, t));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF, b = (to >>> shift) & 0xFF;
            out |= Math.round(a + (b - a) * f) << shift;
        }
        return out;
    }
}
