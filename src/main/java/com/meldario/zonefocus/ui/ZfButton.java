/*
 * Draws a malilib button in one of four looks, chosen through chainable setters. Each frame,
 * render checks visibility, enabled state and hover, picks fill, edge and text colours for the
 * style, and fits the label with Draw.fit. An accent of 0 falls back to the theme accent.
 */
package com.meldario.zonefocus.ui;

import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.render.GuiContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.Font;

/** A kit button: accent-filled, outlined, a full-width action row, or a small square glyph button. */
@Environment(EnvType.CLIENT)
public class ZfButton extends ButtonBase {
    public enum Style { PRIMARY, GHOST, ROW, SQUARE }

    private Style style = Style.GHOST;
    /** 0 = the kit's accent. */
    private int accent;
    private int dot = Theme.ACCENT;
    private String keyHint = "";

    public ZfButton(int x, int y, int width, int height, String label) {
        super(x, y, width, height, label);
    }

    public ZfButton style(Style style) {
        this.style = style;
        return this;
    }

    public ZfButton accent(int argb) {
        this.accent = argb;
        return this;
    }

    /** The colour of a ROW button's dot. */
    public ZfButton dot(int argb) {
        this.dot = argb;
        return this;
    }

    /** Key text shown right-aligned on a ROW button; empty shows none. */
    public ZfButton keyHint(String hint) {
        // Null becomes empty, so render's isEmpty check never sees null.
        this.keyHint = hint == null ? "" : hint;
        return this;
    }

    @Override
    public void render(GuiContext ctx, int mouseX, int mouseY, boolean selected) {
        if (!isVisible()) return;
        Font font = ctx.fontRenderer();
        boolean on = isEnabled();
        // Hover counts only when the button is enabled, so a disabled button never shows hover
        // colours.
        boolean hover = on && isMouseOver(mouseX, mouseY);
        int tint = accent != 0 ? accent : Theme.ACCENT;
        // This centres one text line and shifts it 1 px down: with a height of 20 and a lineHeight
        // of 9, (20 - 9) / 2 + 1 places the text at y + 6.
        int ty = y + (height - font.lineHeight) / 2 + 1;
        switch (style) {
            case PRIMARY -> {
                Draw.round(ctx, x, y, width, height, 4,
                        !on ? 0x1AFFFFFF : hover ? Theme.mix(tint, 0xFFFFFFFF, 0.2f) : tint);
                centred(ctx, font, ty, on ? Theme.INK : Theme.FAINT);
            }
            case GHOST -> {
                // An accent of 0.55 times 0xFF gives alpha 0x8C at rest, and 0.9 gives 0xE5 on
                // hover.
                int edge = !on ? 0x14FFFFFF : accent != 0 ? Theme.alpha(accent, hover ? 0.9f : 0.55f)
                        : hover ? 0x57FFFFFF : Theme.EDGE;
                Draw.card(ctx, x, y, width, height, 4, hover ? 0x1AFFFFFF : 0x0AFFFFFF, edge);
                centred(ctx, font, ty, !on ? Theme.FAINT : accent != 0 ? accent : Theme.TEXT);
            }
            case ROW -> {
                Draw.card(ctx, x, y, width, height, 4, hover ? 0x24FFFFFF : 0x12FFFFFF,
                        hover ? Theme.alpha(dot, 0.55f) : 0x1AFFFFFF);
                // A 6x6 shape with radius 3 is a dot, set 8 px in and centred vertically. A
                // disabled button draws it at 35% alpha.
                Draw.round(ctx, x + 8, y + (height - 6) / 2, 6, 6, 3, on ? dot : Theme.alpha(dot, 0.35f));
                int hintW = keyHint.isEmpty() ? 0 : font.width(keyHint) + 6;
                // The label starts at x + 20, past the dot, and keeps an 8 px right margin. With a
                // width of 200 and a 30 px hint, it gets 200 - 28 - 36 = 136 px.
                ctx.text(font, Draw.fit(font, displayString, width - 28 - hintW), x + 20, ty,
                        !on ? Theme.FAINT : hover ? Theme.TEXT : 0xE6FFFFFF, false);
                if (hintW > 0) Draw.textRight(ctx, font, keyHint, x + width - 8, ty, on ? Theme.MUTED : Theme.FAINT);
            }
            case SQUARE -> {
                Draw.card(ctx, x, y, width, height, 4, hover ? 0x29FFFFFF : 0x12FFFFFF,
                        hover ? Theme.alpha(tint, 0.55f) : Theme.EDGE);
                centred(ctx, font, ty, on ? Theme.TEXT : Theme.FAINT);
            }
        }
    }

    private void centred(GuiContext ctx, Font font, int ty, int color) {
        // Cutting to width - 8 leaves 4 px on each side. The text is then centred using its width
        // after the cut.
        String text = Draw.fit(font, displayString, width - 8);
        ctx.text(font, text, x + (width - font.width(text)) / 2, ty, color, false);
    }
}
