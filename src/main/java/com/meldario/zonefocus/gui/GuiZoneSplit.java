/*
 * Lets the user split a schematic placement into zones along X, Y and Z, either by a tile count
 * per axis (1 to 64) or by a tile size in blocks (1 to 512). The values live in static
 * ZoneFocusConfigs fields, so the mode and numbers persist between screens. initGui builds the
 * buttons, and every value or mode change rebuilds them through reinit. Each axis field is drawn,
 * not a widget: editingAxis and editBuffer hold the inline edit, and any button, scroll or outside
 * click commits it first. Each frame drawContents reads the config again to draw the rows, the
 * summary chips and a top-down X/Z diagram of the cuts; apply performs the split, saves and opens
 * the zone list.
 */
package com.meldario.zonefocus.gui;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.render.ZoneRenderer;
import com.meldario.zonefocus.shaded.ui.Strings;
import com.meldario.zonefocus.ui.Draw;
import com.meldario.zonefocus.ui.Theme;
import com.meldario.zonefocus.ui.ZfButton;
import com.meldario.zonefocus.ui.ZfScreen;
import com.meldario.zonefocus.zone.ZoneBox;
import com.meldario.zonefocus.zone.ZoneManager;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.StringUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.jetbrains.annotations.Nullable;

/** Split setup: choose the tile count (or tile size) per axis and split the placement into zones. */
@Environment(EnvType.CLIENT)
public class GuiZoneSplit extends ZfScreen {
    /**
     * Height of each axis card; also the vertical hit area of a field and the gap from the summary
     * chips to the diagram.
     */
    private static final int ROW_HEIGHT = 20;
    private static final int BUTTON_HEIGHT = 18;
    private static final int FIELD_W = 44;
    /**
     * GLFW key codes, compared against KeyEvent.key() while a field is being edited.
     */
    private static final int KEY_ESC = 256;
    private static final int KEY_ENTER = 257;
    private static final int KEY_TAB = 258;
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DOWN = 264;
    private static final int KEY_UP = 265;
    private static final int KEY_KP_ENTER = 335;
    private final SchematicPlacement placement;
    /**
     * Top of the first axis row; set in initGui and shared by hit testing, scrolling and drawing,
     * so it is zero until initGui has run.
     */
    private int rowsY;
    private int rowStep = 24;
    /**
     * -1 means no field is being edited; 0, 1 and 2 select X, Y and Z.
     */
    private int editingAxis = -1;
    /**
     * Holds at most three typed digits; empty while editing means the stored value is shown greyed
     * as a placeholder.
     */
    private final StringBuilder editBuffer = new StringBuilder();
    public GuiZoneSplit(@Nullable Screen parent, SchematicPlacement placement) {
        super(parent);
        this.placement = placement;
        this.title = Strings.plain("zonefocus.gui.split_title");
        this.crumb = "Litematica Zone Focus";
    }

    @Override
    public void initGui() { super.initGui();

        // A null enclosing box means there is nothing to split, so the subtitle shows a message
        // instead of the size.
        ZoneBox bounds = ZoneManager.enclosingBox(placement); subtitle = bounds == null
                ? Strings.plain("zonefocus.message.no_placement")
                : StringUtils.translate("zonefocus.gui.schematic_size", bounds.sizeX(),
                        bounds.sizeY(), bounds.sizeZ());
        setMessage(Strings.plain("zonefocus.gui.split_hint"), 0x57FFFFFF);

        int x = contentX();
        int w = contentWidth();
        // Two mode buttons share the width with a 4 px gap, e.g. w = 200 gives 98 + 4 + 98; bySize
        // is read once here, so the highlighted style only updates because each button calls
        // reinit.
        int cy = contentY(); int segWidth = (w - 4) / 2; boolean bySize = ZoneFocusConfigs.SPLIT_BY_SIZE;
        button(x, cy, segWidth, BUTTON_HEIGHT,
                Strings.plain("zonefocus.gui.mode_count"), () -> {
                    // Switching mode converts nothing: counts and sizes are separate fields, and
                    // each mode keeps its own values.
                    ZoneFocusConfigs.SPLIT_BY_SIZE = false;
                    reinit();
                }).style(bySize ? ZfButton.Style.GHOST : ZfButton.Style.PRIMARY);
        button(x + segWidth + 4, cy, segWidth, BUTTON_HEIGHT,
                Strings.plain("zonefocus.gui.mode_size"), () -> {
                    ZoneFocusConfigs.SPLIT_BY_SIZE = true;
                    reinit();
                }).style(bySize ? ZfButton.Style.PRIMARY : ZfButton.Style.GHOST);

        // Rows start 26 px down, which is the 18 px mode buttons plus an 8 px gap.
        rowsY = cy + 26; rowStep = 24;
        for (int axis = 0; axis < 3; axis++) axisRow(rowsY + axis * rowStep, axis);

        String applyLabel = Strings.plain("zonefocus.gui.split_apply");
        String backLabel = Strings.plain("zonefocus.gui.cancel");
        // Back is at least 70 px, or its label plus 24 px padding; Apply takes the rest, capped at
        // 200 px.
        int backWidth = Math.max(70, getStringWidth(backLabel) + 24);
        // The pending edit is committed before apply so a typed but unconfirmed number is used for
        // the split.
        int applyWidth = Math.min(200, w - backWidth - 4); button(x, footerY(), applyWidth, BUTTON_HEIGHT, applyLabel, () -> { commitEdit(); apply(); })
                .style(ZfButton.Style.PRIMARY);
        button(x + applyWidth + 4, footerY(), backWidth, BUTTON_HEIGHT, backLabel, () -> closeGui(true))
                .style(ZfButton.Style.GHOST);
    }

    /**
     * Picks splitBySize or splitGrid from the current mode with the three matching config values.
     * It then saves the config and opens the zone list with this screen's parent, so Back from the
     * list skips this screen.
     */
    private void apply() {
        if (ZoneFocusConfigs.SPLIT_BY_SIZE) {
            ZoneManager.getInstance().splitBySize(placement,
                    ZoneFocusConfigs.SPLIT_SIZE_X, ZoneFocusConfigs.SPLIT_SIZE_Y, ZoneFocusConfigs.SPLIT_SIZE_Z);
        } else {
            ZoneManager.getInstance().splitGrid(placement,
                    ZoneFocusConfigs.SPLIT_X, ZoneFocusConfigs.SPLIT_Y, ZoneFocusConfigs.SPLIT_Z);
        }
        new ZoneFocusConfigs().save();
        GuiBase.openGui(new GuiZoneList(getParent()));
    }

    /**
     * The plus button sits 10 px from the right edge, and the minus button sits FIELD_W + 18 px
     * left of it, leaving a FIELD_W gap for the drawn field. Each button commits any edit, steps
     * the value by one (clamped in setValue) and rebuilds.
     */
    private void axisRow(int y, int axis) { int plusX = contentX() + contentWidth() - 10 - 18; button(plusX, y + 1, 18, BUTTON_HEIGHT, "+", () -> { commitEdit(); change(axis, 1); reinit(); }).style(ZfButton.Style.SQUARE);
        button(plusX - FIELD_W - 18, y + 1, 18, BUTTON_HEIGHT, "\u2212", () -> { commitEdit(); change(axis, -1); reinit(); }).style(ZfButton.Style.SQUARE);
    }

    /**
     * Minus ends at plusX - FIELD_W, so the field starts 2 px right of it and, being FIELD_W - 4
     * wide, ends 2 px before plus.
     */
    private int fieldX() { return contentX() + contentWidth() - 10 - 18 - FIELD_W + 2; }

    /**
     * Bounds are inclusive and span the full ROW_HEIGHT, slightly taller than the drawn field,
     * which begins at y + 1.
     */
    private boolean inField(double mx, double my, int axis) {
        int y = rowsY + axis * rowStep;
        return mx >= fieldX() && mx <= fieldX() + FIELD_W - 4
                && my >= y && my <= y + ROW_HEIGHT;
    }

    /**
     * Seeds the buffer with the current value so typing or nudging continues from it.
     */
    private void startEdit(int axis) {
        editingAxis = axis; editBuffer.setLength(0);
        editBuffer.append(getValue(axis));
    }

    /**
     * Does nothing when no field is open; an empty buffer keeps the old value, and the parsed
     * number goes through setValue, so "999" in count mode is stored as 64.
     */
    private void commitEdit() {
        if (editingAxis < 0) return;
        if (!editBuffer.isEmpty()) {
            try { setValue(editingAxis, Integer.parseInt(editBuffer.toString())); }
            catch (NumberFormatException ignored) { }
        }
        editingAxis = -1; editBuffer.setLength(0);
    }

    /**
     * Drops the typed text without writing anything to the config.
     */
    private void cancelEdit() { editingAxis = -1; editBuffer.setLength(0); }

    /**
     * Starts from the typed number if it parses, otherwise from the stored value, then clamps to
     * the mode's range and writes the result back into the buffer only, e.g. "64" in count mode
     * plus one stays "64"; the config changes on commit.
     */
    private void nudgeEdit(int delta) { int value = getValue(editingAxis);
        if (!editBuffer.isEmpty()) {
            try { value = Integer.parseInt(editBuffer.toString()); } catch (NumberFormatException ignored) { }
        } int max = ZoneFocusConfigs.SPLIT_BY_SIZE ? 512 : 64; editBuffer.setLength(0);
        editBuffer.append(clamp(value + delta, 1, max));
    }

    /**
     * A click inside a field opens it, committing any other open field first; clicking the field
     * already open keeps its buffer. Any other click commits before the widgets see it.
     */
    @Override public boolean onMouseClicked(MouseButtonEvent click, boolean doubleClick) {
        for (int axis = 0; axis < 3; axis++) {
            if (inField(click.x(), click.y(), axis)) {
                if (editingAxis != axis) { commitEdit(); startEdit(axis); } return true;
            }
        }
        commitEdit(); return super.onMouseClicked(click, doubleClick);
    }

    /**
     * While editing, every key is consumed, so Escape cancels the edit instead of closing the
     * screen; unlisted keys do nothing.
     */
    @Override public boolean onKeyTyped(KeyEvent input) { if (editingAxis >= 0) {
            switch (input.key()) {
                case KEY_ENTER, KEY_KP_ENTER -> commitEdit();
                case KEY_ESC -> cancelEdit();
                // The next axis is computed before commitEdit, because commitEdit resets
                // editingAxis to -1; Tab wraps from Z (2) back to X (0).
                case KEY_TAB -> { int next = (editingAxis + 1) % 3; commitEdit(); startEdit(next); }
                case KEY_BACKSPACE -> { if (!editBuffer.isEmpty()) editBuffer.setLength(editBuffer.length() - 1); }
                case KEY_UP, KEY_DOWN -> nudgeEdit(input.key() == KEY_UP ? 1 : -1);
                default -> { }
            } return true;
        } return super.onKeyTyped(input);
    }

    /**
     * Accepts only ASCII digits, up to three; other characters are swallowed while a field is
     * open.
     */
    @Override public boolean onCharTyped(CharacterEvent input) { if (editingAxis >= 0) {
            char ch = (char) input.codepoint();
            if (ch >= '0' && ch <= '9' && editBuffer.length() < 3) editBuffer.append(ch);
            return true;
        } return super.onCharTyped(input);
    }

    /**
     * Widgets get the scroll first; otherwise scrolling over an axis row steps its value, and rows
     * include the 4 px gap below each card.
     */
    @Override public boolean onMouseScrolled(double mx, double my, double hscroll, double vscroll) { if (super.onMouseScrolled(mx, my, hscroll, vscroll)) return true;
        if (vscroll == 0 || mx < contentX() || mx > contentX() + contentWidth()) return false;
        int row = (int) ((my - rowsY) / rowStep);
        // The my < rowsY test is needed because the int cast truncates toward zero: my = rowsY -
        // 10 gives -10 / 24 = -0.41, which becomes row 0.
        if (row < 0 || row > 2 || my < rowsY) return false;

        commitEdit(); change(row, vscroll > 0 ? 1 : -1); reinit(); return true;
    }

    /**
     * Reads from the count or size set matching the current mode; any axis other than 0 or 1 falls
     * to Z.
     */
    private int getValue(int axis) { if (ZoneFocusConfigs.SPLIT_BY_SIZE) return switch (axis) {
            case 0 -> ZoneFocusConfigs.SPLIT_SIZE_X;
            case 1 -> ZoneFocusConfigs.SPLIT_SIZE_Y;
            default -> ZoneFocusConfigs.SPLIT_SIZE_Z;
        }; return switch (axis) {
            case 0 -> ZoneFocusConfigs.SPLIT_X;
            case 1 -> ZoneFocusConfigs.SPLIT_Y;
            default -> ZoneFocusConfigs.SPLIT_Z;
        };
    }

    /**
     * Clamps to 1..512 for tile sizes and 1..64 for counts, so no stored value is ever below one.
     */
    private void setValue(int axis, int value) {
        if (ZoneFocusConfigs.SPLIT_BY_SIZE) { switch (axis) {
                case 0 -> ZoneFocusConfigs.SPLIT_SIZE_X = clamp(value, 1, 512);
                case 1 -> ZoneFocusConfigs.SPLIT_SIZE_Y = clamp(value, 1, 512);
                default -> ZoneFocusConfigs.SPLIT_SIZE_Z = clamp(value, 1, 512);
            } return;
        } switch (axis) {
            case 0 -> ZoneFocusConfigs.SPLIT_X = clamp(value, 1, 64);
            case 1 -> ZoneFocusConfigs.SPLIT_Y = clamp(value, 1, 64);
            default -> ZoneFocusConfigs.SPLIT_Z = clamp(value, 1, 64);
        }
    }

    private void change(int axis, int delta) { setValue(axis, getValue(axis) + delta); }

    private static int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }

    /**
     * Elements are cleared first so initGui does not add a second set of buttons.
     */
    private void reinit() { clearElements(); initGui(); }

    /**
     * The enclosing box is recomputed every frame; without one, only an error line and the footer
     * are drawn.
     */
    @Override protected void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks) { ZoneBox bounds = ZoneManager.enclosingBox(placement);
        if (bounds == null) {
            ctx.text(font, Strings.plain("zonefocus.message.no_placement"), contentX(), rowsY,
                    0xFFF87171, false);
            drawFooter(ctx); return;
        } String[] axes = { "X", "Y", "Z" };
        int x = contentX();
        int w = contentWidth();
        for (int axis = 0; axis < 3; axis++) { int y = rowsY + axis * rowStep;
            Draw.card(ctx, x, y, w, ROW_HEIGHT, 4, 0x12FFFFFF, 0x1AFFFFFF);
            // Centres the text vertically in the row card.
            int ty = y + (ROW_HEIGHT - fontHeight) / 2 + 1;
            String hint = StringUtils.translate(ZoneFocusConfigs.SPLIT_BY_SIZE
                    ? "zonefocus.gui.axis_size_hint" : "zonefocus.gui.axis_count_hint", axes[axis]);
            ctx.text(font, axes[axis], x + 8, ty, 0xFF7AA8F5, false);
            // The hint is fitted to w - 130 so it stays clear of the field and the plus and minus
            // buttons.
            ctx.text(font, Draw.fit(font, hint, w - 130), x + 20, ty, 0x99FFFFFF, false);
            drawField(ctx, axis, y, ty, mouseX, mouseY);
        } int nx = ZoneFocusConfigs.SPLIT_BY_SIZE ? ZoneManager.ceilDiv(bounds.sizeX(), ZoneFocusConfigs.SPLIT_SIZE_X) : ZoneFocusConfigs.SPLIT_X;
        int ny = ZoneFocusConfigs.SPLIT_BY_SIZE ? ZoneManager.ceilDiv(bounds.sizeY(), ZoneFocusConfigs.SPLIT_SIZE_Y) : ZoneFocusConfigs.SPLIT_Y;
        int nz = ZoneFocusConfigs.SPLIT_BY_SIZE ? ZoneManager.ceilDiv(bounds.sizeZ(), ZoneFocusConfigs.SPLIT_SIZE_Z) : ZoneFocusConfigs.SPLIT_Z;
        // The product is floored at 1 for the header chip and the average-volume division.
        int count = Math.max(1, nx * ny * nz);
        // The summary sits 4 px below the third row; the header key gets the count plus two fixed
        // arguments of 1.
        int summary = rowsY + rowStep * 3 + 4; String countStr = StringUtils.translate("zonefocus.gui.zone_list_header", count, 1, 1);
        // cx advances by the value Draw.chip returns plus a 4 px gap, so later chips line up after
        // it.
        int cx = x + Draw.chip(ctx, font, countStr, x, summary, 0xFF4ADE80, 0x2B4ADE80, 0x8C4ADE80) + 4;

        // Approximate tile size per axis by integer division, at least 1, e.g. length 100 with 3
        // tiles shows 33.
        String each = Math.max(1, bounds.sizeX() / nx) + "\u00d7"
                + Math.max(1, bounds.sizeY() / ny) + "\u00d7"
                + Math.max(1, bounds.sizeZ() / nz);
        // Each further chip is drawn only if its text plus 14 px of padding still fits in the row.
        if (cx + getStringWidth(each) + 14 <= x + w) {
            cx += Draw.chip(ctx, font, each, cx, summary, 0xFF7AA8F5, 0x387AA8F5, 0x8C7AA8F5) + 4;
        } String blocks = String.valueOf(bounds.volume() / count);
        if (cx + getStringWidth(blocks) + 14 <= x + w) {
            Draw.chip(ctx, font, blocks, cx, summary, 0x99FFFFFF, 0x12FFFFFF, 0x1AFFFFFF);
        } drawDiagram(ctx, bounds, nx, ny, nz, summary + ROW_HEIGHT); drawFooter(ctx);
    }

    private void drawField(GuiContext ctx, int axis, int rowY, int ty, int mouseX, int mouseY) {
        int fx = fieldX();
        int fy = rowY + 1;
        int field = FIELD_W - 4;
        int fieldHeight = BUTTON_HEIGHT;
        boolean editing = editingAxis == axis;
        boolean hover = inField(mouseX, mouseY, axis);
        Draw.card(ctx, fx, fy, field, fieldHeight, 4, 0x40000000,
                editing ? 0xFF7AA8F5 : (hover ? 0x29FFFFFF : 0x1AFFFFFF)); String text = editing ? editBuffer.toString() : String.valueOf(getValue(axis));
        int color = editing && editBuffer.isEmpty() ? 0x57FFFFFF : 0xFFFFFFFF;
        if (editing && editBuffer.isEmpty()) text = String.valueOf(getValue(axis));
        int textX = fx + (field - getStringWidth(text)) / 2;
        ctx.text(font, text, textX, ty, color, false);
        // The caret blinks on a 350 ms cycle and sits 1 px after the text.
        if (editing && System.currentTimeMillis() / 350L % 2L == 0L)
            Draw.rect(ctx, textX + getStringWidth(text) + 1, fy + 4, 1, fieldHeight - 8, 0xFF7AA8F5);
    }

    /**
     * Top-down X/Z sketch below the summary; it is skipped when the card would be under 48 px tall
     * or 80 px wide.
     */
    private void drawDiagram(GuiContext ctx, ZoneBox bounds, int nx, int ny, int nz, int topY) {
        int cardX = contentX();
        int cardW = contentWidth();
        int cardH = footerY() - 10 - topY;
        if (cardH < 48 || cardW < 80) return;
        Draw.card(ctx, cardX, topY, cardW, cardH, 5, 0xF0121215, 0x29FFFFFF); int m = 10;
        int availW = cardW - m * 2;
        int availH = cardH - m * 2;
        // One scale fits both axes, e.g. 180x90 px of space for a 100x50 box gives min(1.8, 1.8) =
        // 1.8 and draws 180x90.
        double scale = Math.min((double) availW / bounds.sizeX(), (double) availH / bounds.sizeZ());
        int drawnW = Math.max(2, (int) Math.round(bounds.sizeX() * scale));
        int drawnH = Math.max(2, (int) Math.round(bounds.sizeZ() * scale));
        int originX = cardX + m + (availW - drawnW) / 2;
        // Each enabled sub-region is drawn; edges use max + 1 because maxima are inclusive blocks,
        // and widths are differences of rounded edges, so neighbouring regions meet without gaps.
        int originY = topY + m + (availH - drawnH) / 2; for (Box box : placement.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED).values()) {
            ZoneBox region = ZoneBox.of(box);
            int rx = originX + scaled(region.minX() - bounds.minX(), scale);
            int ry = originY + scaled(region.minZ() - bounds.minZ(), scale);
            int rw = Math.max(1, scaled(region.maxX() + 1 - bounds.minX(), scale) - scaled(region.minX() - bounds.minX(), scale));
            int rh = Math.max(1, scaled(region.maxZ() + 1 - bounds.minZ(), scale) - scaled(region.minZ() - bounds.minZ(), scale));
            Draw.rect(ctx, rx, ry, rw, rh, 0x387AA8F5);
            outline(ctx, rx, ry, rw, rh, Theme.alpha(0xFF7AA8F5, 0.40f));
        } int[][] xs = ZoneManager.slices(bounds.minX(), bounds.maxX(), nx);
        int[][] zs = ZoneManager.slices(bounds.minZ(), bounds.maxZ(), nz);

        // Only the first tile, at the lowest X and Z, is highlighted; it is labelled "1" if at
        // least 14 px wide and 12 px tall.
        int fx = originX + scaled(xs[0][0] - bounds.minX(), scale);
        int fy = originY + scaled(zs[0][0] - bounds.minZ(), scale);
        int fw = Math.max(1, scaled(xs[0][1] + 1 - bounds.minX(), scale) - scaled(xs[0][0] - bounds.minX(), scale));
        int fh = Math.max(1, scaled(zs[0][1] + 1 - bounds.minZ(), scale) - scaled(zs[0][0] - bounds.minZ(), scale));
        int accent = ZoneRenderer.activeColor();
        Draw.rect(ctx, fx, fy, fw, fh, Theme.alpha(accent, 0.16f));
        outline(ctx, fx, fy, fw, fh, Theme.alpha(accent, 0.80f));
        if (fw >= 14 && fh >= 12)
            ctx.text(font, "1", fx + (fw - getStringWidth("1")) / 2, fy + (fh - fontHeight) / 2 + 1,
                    accent, false);

        int cutsColor = Theme.alpha(0xFFFACC15, 0.80f);
        // Cut lines fall at the start of every slice after the first and span the whole drawn
        // area.
        for (int i = 1; i < xs.length; i++)
            Draw.rect(ctx, originX + scaled(xs[i][0] - bounds.minX(), scale), originY, 1, drawnH, cutsColor);
        for (int i = 1; i < zs.length; i++)
            Draw.rect(ctx, originX, originY + scaled(zs[i][0] - bounds.minZ(), scale), drawnW, 1, cutsColor);
        // A small north marker goes in the card's top-right corner: an "N" beside a 1 px arrow.
        outline(ctx, originX, originY, drawnW, drawnH, Theme.alpha(0xFF7AA8F5, 0.55f)); int nmx = cardX + cardW - 16;
        int nmy = topY + 5;
        ctx.text(font, "N", nmx + 5, nmy + 1, 0x57FFFFFF, false);
        Draw.rect(ctx, nmx, nmy + 1, 1, 7, 0x57FFFFFF);
        Draw.rect(ctx, nmx - 1, nmy + 2, 1, 2, 0x57FFFFFF);
        Draw.rect(ctx, nmx + 1, nmy + 2, 1, 2, 0x57FFFFFF);
        // The top-down view cannot show Y layers, so more than one gets a label in the
        // bottom-right corner.
        if (ny > 1) {
            String layer = "\u00d7" + ny;
            int lw = getStringWidth("Y ") + getStringWidth(layer);
            int lx = cardX + cardW - 8 - lw;
            int ly = topY + cardH - 13;
            ctx.text(font, "Y ", lx, ly, 0xFF7AA8F5, false);
            ctx.text(font, layer, lx + getStringWidth("Y "), ly, 0x99FFFFFF, false);
        }
    }

    private static int scaled(int blocks, double scale) { return (int) Math.round(blocks * scale); }

    /**
     * The side strips are inset by one pixel so the corners are not painted twice, which would
     * darken them with translucent colours.
     */
    private static void outline(GuiContext ctx, int x, int y, int w, int h, int color) {
        Draw.rect(ctx, x, y, w, 1, color);
        Draw.rect(ctx, x, y + h - 1, w, 1, color);
        Draw.rect(ctx, x, y + 1, 1, h - 2, color);
        Draw.rect(ctx, x + w - 1, y + 1, 1, h - 2, color);
    }
}
