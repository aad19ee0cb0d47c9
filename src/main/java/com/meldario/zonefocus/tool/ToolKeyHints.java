/*
 * Draws a panel of control hints near the bottom-right of the in-game HUD while the zone tool is
 * active. The single instance is registered once as a malilib in-game GUI renderer. Each overlay
 * pass checks the tool, screen, config and HUD state, then builds the hint rows and draws them.
 * lines() picks the rows by whether a drag preview exists, and draw() sizes the card from the
 * widest row as measured by width(), which must match the advances draw() applies.
 */
package com.meldario.zonefocus.tool;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.shaded.ui.Strings;
import com.meldario.zonefocus.ui.Draw;

import fi.dy.masa.malilib.event.RenderEventHandler;
import fi.dy.masa.malilib.interfaces.IRenderer;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.GuiUtils;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * The on-screen panel listing the zone tool's controls while it is active.
 *
 * <p>Shown only in game with no screen open, the HUD visible and the
 * key-hint option enabled.
 */
@Environment(EnvType.CLIENT)
public final class ToolKeyHints implements IRenderer {

    private static final ToolKeyHints INSTANCE = new ToolKeyHints();

    /**
     * One hint row: text, then optionally the mouse-wheel icon and trailing text; after is only
     * drawn when mouse is true.
     */
    private record Hint(String before, boolean mouse, String after) {
    }

    private static final int PADDING = 3;
    private static final int GLYPH_GAP = 3;

    /** How far the panel sits above the bottom edge of the screen. */
    private static final int BOTTOM_GAP = 34;
    private static final int MARGIN = 4;

    private static final int COLOR_TEXT = 0xFFFFFFFF;

    private ToolKeyHints() {
    }

    public static void register() {
        RenderEventHandler.getInstance().registerInGameGuiRenderer(INSTANCE);
    }

    @Override
    public void onExtractGuiOverlayPost(GuiContext ctx, float partialTicks, ProfilerFiller profiler) {
        Minecraft mc = Minecraft.getInstance();

        // Any one of these conditions hides the panel for this frame; nothing is kept between
        // frames.
        if (!ZoneTool.getInstance().isActive()
                || GuiUtils.getCurrentScreen() != null
                || !ZoneFocusConfigs.TOOL_KEY_HINTS.getBooleanValue()
                || mc.player == null || mc.gui.hud.isHidden()
        ) {
            return;
        }

        draw(ctx.getGuiGraphics(), ctx.fontRenderer(), lines());
    }

    private static List<Hint> lines() {
        List<Hint> hints = new ArrayList<>(4);
        // A non-null preview box means a drag has an anchor and an end, so the list switches to
        // the single drag hint.
        boolean dragging = ZoneTool.getInstance().getPreviewBox() != null;

        if (dragging) {
            // Mid-drag, only the drag hint is shown.
            hints.add(new Hint(Strings.plain("zonefocus.hint.dragging"), false, ""));

            return hints;
        }

        hints.add(new Hint(Strings.plain("zonefocus.hint.drag"), false, ""));
        hints.add(new Hint(Strings.plain("zonefocus.hint.save"), false, ""));
        hints.add(new Hint(Strings.plain("zonefocus.hint.wheel_before"), true,
                Strings.plain("zonefocus.hint.wheel_after")));

        return hints;
    }

    private static void draw(GuiGraphicsExtractor gfx, Font font, List<Hint> lines) {
        int screenWidth = GuiUtils.getScaledWindowWidth();
        int screenHeight = GuiUtils.getScaledWindowHeight();
        // Rows fit both the text and the 10-pixel mouse icon, plus 2 pixels of spacing; with a
        // 9-pixel font that gives 12.
        int lineHeight = Math.max(font.lineHeight, ToolIcon.MOUSE_HEIGHT) + 2;

        int width = 0;

        for (Hint hint : lines) {
            width = Math.max(width, width(font, hint));
        }

        // For the three idle hints with 12-pixel rows: 3 * 12 + 6 + 2 = 44.
        int height = lines.size() * lineHeight + PADDING * 2 + 2;

        int boxWidth = width + PADDING * 2 + 4;
        // Anchored to the right edge with a margin, clamped at 0 so a panel wider than the screen
        // starts at the left edge.
        int boxX = Math.max(0, screenWidth - boxWidth - MARGIN);
        int boxY = screenHeight - BOTTOM_GAP - height;

        GuiContext ctx = GuiContext.fromGuiGraphics(gfx);

        Draw.card(ctx, boxX, boxY, boxWidth, height, 6, 0xE61B1B1F, 0x29FFFFFF);

        for (int i = 0; i < lines.size(); i++) {
            Hint hint = lines.get(i);
            // Each row is right-aligned against the inner padding, so shorter rows start further
            // right.
            int x = boxX + boxWidth - PADDING - 2 - width(font, hint);
            int y = boxY + PADDING + i * lineHeight;
            // With a 12-pixel row and a 9-pixel font the offset is (12 - 2 - 9) / 2 = 0.
            int textY = y + (lineHeight - 2 - font.lineHeight) / 2;

            gfx.text(font, hint.before(), x, textY, COLOR_TEXT);
            x += font.width(hint.before());

            if (hint.mouse()) {
                x += GLYPH_GAP;
                // The icon is placed at the row top rather than textY, since it is taller than the
                // text.
                ToolIcon.drawMouseWheel(gfx, x, y);
                x += ToolIcon.MOUSE_WIDTH + GLYPH_GAP;

                gfx.text(font, hint.after(), x, textY, COLOR_TEXT);
            }
        }
    }

    private static int width(Font font, Hint hint) {
        int width = font.width(hint.before());

        if (hint.mouse()) {
            width += GLYPH_GAP + ToolIcon.MOUSE_WIDTH + GLYPH_GAP + font.width(hint.after());
        }

        return width;
    }
}
