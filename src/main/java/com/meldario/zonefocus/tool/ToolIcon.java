package com.meldario.zonefocus.tool;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Hand-drawn icons for the zone tool.
 *
 * <p>Drawn from filled rectangles rather than textures, so the icon is the
 * same crisp shape at any GUI scale and there is no resource to carry.
 */
@Environment(EnvType.CLIENT)
public final class ToolIcon {

    /** The edge an icon is designed to. */
    public static final int SIZE = 14;

    /** Size of {@linkplain #drawMouseWheel the mouse icon}. */
    public static final int MOUSE_WIDTH = 7;
    /**
     * Also sets the minimum line height of the key-hint panel.
     */
    public static final int MOUSE_HEIGHT = 10;

    private static final int COLOR_SELECT = 0xFF50D0FF;
    private static final int COLOR_LOCK = 0xFF3C3C44;
    private static final int COLOR_HOLE = 0xFF8B8B8B;

    private static final int COLOR_MOUSE = 0xFFFFFFFF;
    private static final int COLOR_WHEEL = 0xFFFF5555;

    private ToolIcon() {
    }

    /**
     * The selection frame: ticks at every corner rather than a full border,
     * with a small block in the middle.
     */
    public static void drawSelect(GuiGraphicsExtractor gfx, int x, int y) {
        // On a 14-px edge, 4-px ticks leave a 6-px gap between corners (14 - 2 * 4); the 2x2 seed
        // covers columns and rows 6–7.
        int arm = 4;

        // Corners, drawn as two perpendicular fills each.
        rect(gfx, x, y, arm, 1, COLOR_SELECT);
        rect(gfx, x, y, 1, arm, COLOR_SELECT);
        // x + SIZE - arm = x + 10, so the tick spans x + 10..x + 13 and ends on the icon's last
        // column.
        rect(gfx, x + SIZE - arm, y, arm, 1, COLOR_SELECT);
        rect(gfx, x + SIZE - 1, y, 1, arm, COLOR_SELECT);
        rect(gfx, x, y + SIZE - 1, arm, 1, COLOR_SELECT);
        rect(gfx, x, y + SIZE - arm, 1, arm, COLOR_SELECT);
        rect(gfx, x + SIZE - arm, y + SIZE - 1, arm, 1, COLOR_SELECT);
        rect(gfx, x + SIZE - 1, y + SIZE - arm, 1, arm, COLOR_SELECT);

        // The seed block, in the middle.
        rect(gfx, x + SIZE / 2 - 1, y + SIZE / 2 - 1, 2, 2, COLOR_SELECT);
    }

    /** A closed padlock. */
    public static void drawLock(GuiGraphicsExtractor gfx, int x, int y) {
        // The body is 12 wide from x + 1 (columns 1–12) and 8 tall from row 6 (rows 6–13), so it
        // fills the 14-px icon's lower edge.
        int body = x + 1;
        int top = y + 6;

        // The shackle: an arch with a hole left underneath.
        rect(gfx, body + 2, y, 8, 1, COLOR_LOCK);
        // Legs at body + 2 and body + 9 run rows 0–5 and meet the body at row 6, leaving a 6-px
        // hole between them.
        rect(gfx, body + 2, y, 1, 6, COLOR_LOCK);
        rect(gfx, body + 9, y, 1, 6, COLOR_LOCK);

        // The body, filled.
        rect(gfx, body, top, 12, 8, COLOR_LOCK);

        // The keyhole.
        rect(gfx, body + 5, top + 2, 2, 4, COLOR_HOLE);
    }

    /**
     * A mouse, outlined with cut corners, and the wheel as a red stroke
     * at its centre.
     */
    public static void drawMouseWheel(GuiGraphicsExtractor gfx, int x, int y) {
        int width = MOUSE_WIDTH;
        // Top and bottom strokes skip the first and last column, and the sides skip the first and
        // last row, which cuts the corners; the wheel sits at column width / 2 = 3, the middle of
        // 7.
        int height = MOUSE_HEIGHT;

        // The body, as an outline: four strokes.
        rect(gfx, x + 1, y, width - 2, 1, COLOR_MOUSE);                 // Top
        rect(gfx, x + 1, y + height - 1, width - 2, 1, COLOR_MOUSE);    // Bottom
        rect(gfx, x, y + 1, 1, height - 2, COLOR_MOUSE);                 // Left
        rect(gfx, x + width - 1, y + 1, 1, height - 2, COLOR_MOUSE);    // Right

        // The wheel, at the centre, in red.
        rect(gfx, x + width / 2, y + 2, 1, 3, COLOR_WHEEL);
    }

    /**
     * Converts width and height to the corner pair fill expects; the far corner is exclusive, so
     * width 1 is one pixel.
     */
    private static void rect(GuiGraphicsExtractor gfx, int x, int y, int width, int height, int color) {
        gfx.fill(x, y, x + width, y + height, color);
    }
}
