package com.meldario.zonefocus.ui;

import com.meldario.zonefocus.shaded.ui.ModSwitcher;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.render.GuiContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Base of the mod's screens: a dark panel, centred, or pinned to the left edge at full height so the world
 * stays visible. Header rows (crumb, title, subtitle, mod switcher at the right), a content area and a footer
 * (a button row at {@link #footerY()} above a message line). Subclasses call {@link #drawFooter} last in
 * {@code drawContents}.
 */
@Environment(EnvType.CLIENT)
public abstract class ZfScreen extends GuiBase {
    private static final int MARGIN = 16;
    private static final int PAD = 8;
    /** Crumb (at 0), title (12), subtitle (24), divider (35); content starts at 40. */
    private static final int HEADER = 40;
    private static final int MESSAGE_COLOR = 0xE6FFFFFF;

    protected String crumb = "";
    protected String subtitle = "";
    protected String message = "";
    protected int messageColor = MESSAGE_COLOR;
    protected boolean edgePinned;
    protected @Nullable ModSwitcher switcher;

    protected ZfScreen(@Nullable Screen parent) {
        setParent(parent);
    }

    /** The panel's width before it is clamped to the screen. */
    protected int maxWidth() {
        return 360;
    }

    protected int pad() {
        return PAD;
    }

    private int panelW() {
        return Math.max(0, Math.min(maxWidth(), width - (edgePinned ? 0 : 2 * MARGIN)));
    }

    private int panelX() {
        return edgePinned ? 0 : (width - panelW()) / 2;
    }

    private int panelY() {
        return edgePinned ? 0 : MARGIN;
    }

    private int panelBottom() {
        return edgePinned ? height : height - MARGIN;
    }

    protected int contentX() {
        return panelX() + pad();
    }

    protected int contentWidth() {
        return panelW() - 2 * pad();
    }

    protected int contentY() {
        return panelY() + pad() + HEADER;
    }

    /** The inner bottom of the panel; the message line ends here. */
    protected int contentBottom() {
        return panelBottom() - pad();
    }

    /** The y of the footer button row (18 high), kept clear of the message line. */
    protected int footerY() {
        return contentBottom() - 32;
    }

    protected void setMessage(@Nullable String text, int argb) {
        message = text == null ? "" : text;
        messageColor = argb;
    }

    protected void setMessage(@Nullable String text) {
        setMessage(text, MESSAGE_COLOR);
    }

    protected ZfButton button(int x, int y, int w, int h, String label, Runnable onPress) {
        return addButton(new ZfButton(x, y, w, h, label), (b, mouseButton) -> {
            if (mouseButton == 0) onPress.run();
        });
    }

    @Override
    protected void drawScreenBackground(GuiContext ctx, int mouseX, int mouseY) {
        int x = panelX(), y = panelY(), w = panelW(), h = panelBottom() - y;
        if (edgePinned) {
            // No dimming: the world beside the panel stays visible.
            Draw.rect(ctx, x, y, w, h, Theme.PANEL);
            Draw.rect(ctx, x + w - 1, y, 1, h, Theme.EDGE);
        } else {
            super.drawScreenBackground(ctx, mouseX, mouseY);
            Draw.card(ctx, x, y, w, h, 6, Theme.PANEL, Theme.EDGE);
        }
    }

    @Override
    protected void drawTitle(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        int x = contentX(), y = panelY() + pad(), w = contentWidth();
        int sw = switcher != null ? switcher.width(font) : 0;
        int textW = sw > 0 ? w - sw - 6 : w;
        if (!crumb.isEmpty()) ctx.text(font, Draw.fit(font, crumb, textW), x, y, Theme.FAINT, false);
        if (title != null) ctx.text(font, Draw.fit(font, title, textW), x, y + 12, Theme.TEXT, false);
        Draw.rect(ctx, x, y + HEADER - 5, w, 1, 0x14FFFFFF);
    }

    /**
     * The subtitle (drawn after the contents, which may update it, so it shows in the same frame), the buttons,
     * then the switcher on top so its open list covers them.
     */
    @Override
    protected void drawButtons(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        if (!subtitle.isEmpty()) {
            ctx.text(font, Draw.fit(font, subtitle, contentWidth()), contentX(), panelY() + pad() + 24, Theme.MUTED, false);
        }
        super.drawButtons(ctx, mouseX, mouseY, partialTicks);
        if (switcher != null) switcher.draw(ctx, font, contentX() + contentWidth(), panelY() + pad(), mouseX, mouseY);
    }

    /** The message line at the bottom of the panel. */
    protected void drawFooter(GuiContext ctx) {
        if (message.isEmpty()) return;
        ctx.text(font, Draw.fit(font, message, contentWidth()), contentX(), contentBottom() - fontHeight, messageColor, false);
    }

    @Override
    public boolean onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (switcher != null && switcher.click((int) event.x(), (int) event.y(), this)) return true;
        return super.onMouseClicked(event, doubleClick);
    }
}
