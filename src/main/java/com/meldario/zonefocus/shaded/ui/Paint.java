package com.meldario.zonefocus.shaded.ui;

import fi.dy.masa.malilib.render.GuiContext;

/** Rectangle primitives in x/y/width/height form. */
public final class Paint {
    private Paint() { }

    public static void rect(GuiContext ctx, int x, int y, int w, int h, int argb) {
        if (w > 0 && h > 0) ctx.fill(x, y, x + w, y + h, argb);
    }

    /** 1-px outline; the sides skip the corner pixels so a translucent colour is not doubled. */
    public static void frame(GuiContext ctx, int x, int y, int w, int h, int argb) {
        rect(ctx, x, y, w, 1, argb);
        if (h < 2) return;
        rect(ctx, x, y + h - 1, w, 1, argb);
        rect(ctx, x, y + 1, 1, h - 2, argb);
        if (w > 1) rect(ctx, x + w - 1, y + 1, 1, h - 2, argb);
    }
}
