package com.meldario.zonefocus.ui;

import com.meldario.zonefocus.shaded.ui.Paint;

import fi.dy.masa.malilib.render.GuiContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.Font;

/** Drawing helpers of the screen kit. Rounded corners are approximated per pixel row. */
@Environment(EnvType.CLIENT)
public final class Draw {
    private static final String ELLIPSIS = "\u2026";
    private static final int CHIP_H = 12;

    private Draw() { }

    public static void rect(GuiContext ctx, int x, int y, int w, int h, int color) {
        Paint.rect(ctx, x, y, w, h, color);
    }

    /** A rounded card: filled, with a 1-px edge on top. */
    public static void card(GuiContext ctx, int x, int y, int w, int h, int radius, int fill, int edge) {
        round(ctx, x, y, w, h, radius, fill);
        roundEdge(ctx, x, y, w, h, radius, edge);
    }

    public static void round(GuiContext ctx, int x, int y, int w, int h, int radius, int color) {
        int r = radius(radius, w, h);
        for (int i = 0; i < r; i++) {
            int in = inset(r, i);
            rect(ctx, x + in, y + i, w - 2 * in, 1, color);
            rect(ctx, x + in, y + h - 1 - i, w - 2 * in, 1, color);
        }
        rect(ctx, x, y + r, w, h - 2 * r, color);
    }

    /** The 1-px outline of {@link #round}. */
    public static void roundEdge(GuiContext ctx, int x, int y, int w, int h, int radius, int color) {
        int r = radius(radius, w, h);
        if (r == 0) {
            Paint.frame(ctx, x, y, w, h, color);
            return;
        }
        int top = inset(r, 0);
        rect(ctx, x + top, y, w - 2 * top, 1, color);
        rect(ctx, x + top, y + h - 1, w - 2 * top, 1, color);
        for (int i = 1; i < r; i++) {
            int in = inset(r, i), len = Math.max(1, inset(r, i - 1) - in);
            for (int row : new int[]{y + i, y + h - 1 - i}) {
                rect(ctx, x + in, row, len, 1, color);
                rect(ctx, x + w - in - len, row, len, 1, color);
            }
        }
        rect(ctx, x, y + r, 1, h - 2 * r, color);
        rect(ctx, x + w - 1, y + r, 1, h - 2 * r, color);
    }

    private static int radius(int radius, int w, int h) {
        return Math.max(0, Math.min(radius, Math.min(w, h) / 2));
    }

    /** Pixels cut from row {@code i} (counted from the top or bottom edge) by a corner of radius r. */
    private static int inset(int r, int i) {
        double d = r - i - 0.5;
        int in = r - (int) Math.round(Math.sqrt(Math.max(0, r * r - d * d)));
        return i == 0 ? Math.max(1, in) : in;
    }

    /** The text cut to {@code maxWidth} with an ellipsis, or unchanged when it fits. */
    public static String fit(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        int end = text.length();
        while (end > 0 && font.width(text.substring(0, end) + ELLIPSIS) > maxWidth) end--;
        if (end > 0 && text.charAt(end - 1) == '\u00a7') end--;
        if (end == 0) return font.width(ELLIPSIS) <= maxWidth ? ELLIPSIS : "";
        return text.substring(0, end).stripTrailing() + ELLIPSIS;
    }

    public static void textRight(GuiContext ctx, Font font, String text, int rightX, int y, int color) {
        ctx.text(font, text, rightX - font.width(text), y, color, false);
    }

    /** A rounded progress bar: a faint track and the filled fraction (0..1) in {@code color}. */
    public static void bar(GuiContext ctx, int x, int y, int w, int h, float fraction, int color) {
        float f = Math.max(0f, Math.min(1f, fraction));
        round(ctx, x, y, w, h, h / 2, 0x1AFFFFFF);
        int filled = Math.round(w * f);
        if (filled > 0) round(ctx, x, y, filled, h, Math.min(h / 2, filled / 2), color);
    }

    /** Text in a pill 12 px high; returns the pill's width (text width + 12). */
    public static int chip(GuiContext ctx, Font font, String text, int x, int y, int textColor, int fill, int edge) {
        int w = font.width(text) + 12;
        card(ctx, x, y, w, CHIP_H, CHIP_H / 2, fill, edge);
        ctx.text(font, text, x + 6, y + 2, textColor, false);
        return w;
    }
}
