/*
 * Builds a paged list of the zones that ZoneManager lists, with completion figures read from
 * ZoneScanner, and previews the hovered zone in the world. initGui derives how many rows fit above
 * the two footer button rows and creates those buttons. Each frame drawContents resolves the
 * hovered row through rowAt, paints the current page in the order given by viewIndices, and
 * refreshes the footer message. Clicks and scrolls go through the same rowAt and page state. Any
 * action that changes zone state calls reinit, which rebuilds the buttons so their labels and
 * enabled state follow. removed clears the preview and the grid flag that initGui set.
 */
package com.meldario.zonefocus.gui;

import com.meldario.zonefocus.render.ZoneRenderer;
import com.meldario.zonefocus.shaded.ui.Strings;
import com.meldario.zonefocus.ui.Anim;
import com.meldario.zonefocus.ui.Draw;
import com.meldario.zonefocus.ui.Theme;
import com.meldario.zonefocus.ui.ZfButton;
import com.meldario.zonefocus.ui.ZfScreen;
import com.meldario.zonefocus.zone.ZoneBox;
import com.meldario.zonefocus.zone.ZoneManager;
import com.meldario.zonefocus.zone.ZoneScanner;

import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Zone list screen.
 *
 * <p>A paged, hover-faded row list where each row carries a hide toggle, the zone
 * name and, when scanned, a completion bar + percentage. The footer holds scan and
 * sort buttons plus hidden/show-all toggles and a back button; rows adapt to the
 * panel width (distance/bar/left columns drop out when space is tight, names elide).
 * Hovered zones are previewed in the world. Pages across, never scrolls. See
 * {@link ZfScreen} for the kit.
 */
@Environment(EnvType.CLIENT)
public class GuiZoneList extends ZfScreen {

    private static final int ROW_STEP = 20;   // advance per row
    /**
     * Because ROW_STEP is 3 pixels taller than a card, rowAt treats row offsets 18 and 19 as the
     * gap and returns -1 there.
     */
    private static final int ROW_HEIGHT = 17; // painted card height (leaves a gap)
    private static final int TOGGLE_SIZE = 9;
    private static final int BAR_WIDTH = 74;
    private static final int PERCENT_W = 28;
    private static final int LEFT_W = 62;
    private static final int DIST_W = 44;

    private static final int SCAN_MIN_W = 96;
    private static final int SCAN_PAD = 20;
    private static final int SORT_MIN_W = 60;
    private static final int SORT_PAD = 22;

    /**
     * The sort button cycles this through 0..3, and viewIndices reads it. Being static, the mode
     * survives reinit and any new instance of the screen.
     */
    private static int sortMode = 0; // 0=number 1=progress 2=left 3=distance (static for screen rebuilds)

    /**
     * Hover animations belong to on-screen row slots, not to zones, and the array length caps
     * rowsPerPage at 16. After a page flip, a slot's animation carries over to whichever zone now
     * occupies that slot.
     */
    private final Anim[] rowHover = new Anim[16];

    private int listY;
    /**
     * This default only holds until initGui recomputes it from the panel height.
     */
    private int rowsPerPage = 10;
    private int page = 0;

    public GuiZoneList(@Nullable Screen parent) {
        super(parent);
        this.title = Strings.plain("zonefocus.gui.zone_list_title");
        this.crumb = "Litematica Zone Focus";
        for (int i = 0; i < rowHover.length; i++) rowHover[i] = new Anim(90f);
    }

    @Override
    public void initGui() {
        super.initGui();
        // The grid stays visible for as long as the screen is open; removed switches it off again.
        ZoneRenderer.setGridVisibleFromGui(true);
        ZoneManager manager = ZoneManager.getInstance();
        // Hint is set up front so rowsPerPage and the rows are computed from the
        // same footer geometry.
        setMessage(Strings.plain("zonefocus.gui.zone_list_hint"), 0x57FFFFFF);

        int twoRowH = 18, rowGap = 4;
        int footerTop = contentBottom() - (message.isEmpty() ? 10 : 22);
        int bottomRowY = footerTop - twoRowH;        // hidden + show-all + back
        int topRowY = bottomRowY - rowGap - twoRowH; // scan + sort
        listY = contentY();
        // For example, with listY = 40 and topRowY = 250, (250 - 10 - 40) / 20 gives 10 rows. The
        // result is then clamped to between 2 rows and the 16 animation slots.
        rowsPerPage = Math.max(2, Math.min(rowHover.length, (topRowY - 10 - listY) / ROW_STEP));

        int cx = contentX();
        int w = contentWidth();

        // --- Top row: scan + sort (sort cell is sized for the longest sort label) ---
        String scanLabel = Strings.plain("zonefocus.gui.scan_zones");
        String sortCur = Strings.plain(sortLabelKey(sortMode));
        String sortFull = StringUtils.translate("zonefocus.gui.sort", sortCur);
        int bottomSpan = w - 4;
        // The sort cell is first sized for the widest of the four sort labels, so cycling modes
        // does not change the layout. The scan cell then takes its label width plus padding,
        // capped by the space left over and never below 96. Finally, sort absorbs whatever
        // remains. With w = 300, a 70px widest sort label and an 80px scan label: sortW = 92,
        // scanW = min(100, 204) = 100, and sortW becomes 196, so 100 + 4 + 196 fills the row.
        int sortW = Math.max(SORT_MIN_W, longestSortWidth() + SORT_PAD);
        int scanW = Math.max(SCAN_MIN_W, Math.min(getStringWidth(scanLabel) + SCAN_PAD, bottomSpan - sortW));
        sortW = Math.max(SORT_MIN_W, bottomSpan - scanW);
        button(cx, topRowY, scanW, 18, scanLabel, () -> ZoneScanner.getInstance().requestScan())
                .style(ZfButton.Style.PRIMARY);
        int sx = cx + scanW + 4;
        // The "Sort: mode" wording is used only when it fits with 16px to spare; otherwise the
        // cell shows just the mode name.
        String sortLabel = (sortW >= getStringWidth(sortFull) + 16) ? sortFull : sortCur;
        button(sx, topRowY, sortW, 18, sortLabel, () -> {
            // Changing the order resets to the first page, and reinit rebuilds the button so its
            // label matches the new mode.
            sortMode = (sortMode + 1) % 4;
            page = 0;
            reinit();
        }).style(ZfButton.Style.GHOST);

        // --- Bottom row: hidden-visibility toggle + show-all + back -----
        String hiddenLabel = Strings.plain(manager.isShowHidden()
                ? "zonefocus.gui.hidden_shown" : "zonefocus.gui.hidden_collapsed");
        String showAllLabel = StringUtils.translate("zonefocus.gui.show_all_zones", manager.getHiddenCount());
        String back = Strings.plain("zonefocus.gui.back");
        int backW = Math.max(56, getStringWidth(back) + 20);
        // Eight pixels go to the two 4px gaps. With w = 300 and backW = 56, rem = 236, so each
        // toggle is 118 wide and the back button starts at cx + 244.
        int rem = w - backW - 8;
        int hw1 = Math.max(90, rem / 2), hw2 = Math.max(90, rem - hw1);
        button(cx, bottomRowY, hw1, 18, hiddenLabel, () -> {
            manager.toggleShowHidden();
            page = 0;
            reinit();
        }).style(ZfButton.Style.GHOST);
        ZfButton showAll = button(cx + hw1 + 4, bottomRowY, hw2, 18, showAllLabel, () -> {
            manager.showAllZones();
            reinit();
        });
        showAll.style(ZfButton.Style.GHOST).accent(0xFF7AA8F5);
        // With nothing hidden, show-all would have no effect, so the button is disabled.
        showAll.setEnabled(manager.getHiddenCount() > 0);
        button(cx + w - backW, bottomRowY, backW, 18, back, () -> closeGui(true)).style(ZfButton.Style.GHOST);
    }

    /**
     * Every sort mode is measured in its full "Sort: mode" form, so this returns the widest label
     * any mode can produce.
     */
    private int longestSortWidth() {
        int max = 0;
        for (int m = 0; m < 4; m++) {
            max = Math.max(max, getStringWidth(StringUtils.translate("zonefocus.gui.sort", Strings.plain(sortLabelKey(m)))));
        }
        return max;
    }

    /**
     * Any value other than 1, 2 or 3 falls back to the number label.
     */
    private static String sortLabelKey(int mode) {
        return switch (mode) {
            case 1 -> "zonefocus.gui.sort_progress";
            case 2 -> "zonefocus.gui.sort_left";
            case 3 -> "zonefocus.gui.sort_distance";
            default -> "zonefocus.gui.sort_number";
        };
    }

    /** Listed zone indices in the current sort order (number = listed order). */
    private List<Integer> viewIndices() {
        ZoneManager manager = ZoneManager.getInstance();
        List<Integer> indices = new ArrayList<>(manager.listedIndices());
        // Number order is simply the listed order, returned as a fresh copy.
        if (sortMode == 0) return indices;

        ZoneScanner scanner = ZoneScanner.getInstance();
        Minecraft mc = Minecraft.getInstance();
        switch (sortMode) {
            // Ascending percent puts the least complete zones first. Zones with no stats or zero
            // total map to Long.MAX_VALUE and sink to the end, and List.sort is stable, so ties
            // keep the listed order.
            case 1 -> indices.sort(Comparator.comparingLong(i -> {
                ZoneScanner.Stats s = scanner.getStats(i);
                return (s == null || s.total() == 0) ? Long.MAX_VALUE : s.percent();
            }));
            // Missing counts are negated so the zones with the most blocks left come first;
            // unscanned or empty zones again go last.
            case 2 -> indices.sort(Comparator.comparingLong(i -> {
                ZoneScanner.Stats s = scanner.getStats(i);
                return (s == null || s.total() == 0) ? Long.MAX_VALUE : -s.missing();
            }));
            case 3 -> {
                // Without a player there is nothing to measure from, so the listed order is kept.
                // Squared distance gives the same ordering as true distance without taking a
                // square root.
                if (mc.player != null) {
                    ZoneManager m = ZoneManager.getInstance();
                    Vec3 eye = mc.player.position();
                    indices.sort(Comparator.comparingDouble(i -> eye.distanceToSqr(m.zoneBoxes().get(i).center())));
                }
            }
            default -> {
            }
        }
        return indices;
    }

    /**
     * The elements must be cleared before initGui runs again, or the new buttons would stack on
     * the old ones.
     */
    private void reinit() {
        clearElements();
        initGui();
    }

    private void flip(int dir) {
        int total = pageCount(ZoneManager.getInstance().listedIndices().size());
        // floorMod wraps in both directions: with 3 pages, going back from page 0 gives
        // floorMod(-1, 3) = 2, the last page.
        page = Math.floorMod(page + dir, total);
    }

    private int pageCount(int totalZones) {
        // This is ceiling division with a floor of one page, so floorMod never divides by zero and
        // page 0 stays valid on an empty list. For example, 21 zones at 10 rows per page gives 3
        // pages.
        return Math.max(1, (totalZones + rowsPerPage - 1) / rowsPerPage);
    }

    @Override
    public void removed() {
        super.removed();
        // An index of -1 clears the world preview that drawContents sets each frame.
        ZoneRenderer.setPreviewIndex(-1);
        ZoneRenderer.setGridVisibleFromGui(false);
    }

    @Override
    public boolean onMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (super.onMouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        if (scrollY != 0) {
            // Scrolling up (positive scrollY) goes back a page and scrolling down goes forward.
            // Any vertical scroll is consumed, even if the page count is 1.
            flip(scrollY > 0 ? -1 : 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean onMouseClicked(MouseButtonEvent click, boolean doubleClick) {
        if (super.onMouseClicked(click, doubleClick)) return true;
        int mx = (int) click.x(), my = (int) click.y();
        int index = rowAt(mx, my);
        if (index < 0) return false;
        ZoneManager manager = ZoneManager.getInstance();
        // This range matches the checkbox that drawContents draws at cx + 6 with TOGGLE_SIZE, so
        // clicking the box only flips the zone's hidden state.
        if (mx >= contentX() + 6 && mx <= contentX() + 6 + TOGGLE_SIZE) {
            manager.toggleHidden(index);
            reinit();
        } else {
            // Clicking the rest of a hidden row first unhides it, then makes it the active zone.
            if (manager.isHidden(index)) {
                manager.toggleHidden(index);
                reinit();
            }
            manager.setActiveIndex(index);
        }
        return true;
    }

    private int rowAt(int mx, int my) {
        if (mx < contentX() || mx > contentX() + contentWidth()) return -1;
        int local = (my - listY) / ROW_STEP;
        // The my < listY check is needed because integer division truncates toward zero, so
        // offsets -1 to -19 would otherwise map to row 0. At listY + 37, local is 1 and the
        // remainder 17 still hits the card; at listY + 38 the remainder 18 falls in the gap.
        if (local < 0 || local >= rowsPerPage || my < listY || (my - listY) % ROW_STEP > ROW_HEIGHT) return -1;
        List<Integer> view = viewIndices();
        int position = page * rowsPerPage + local;
        if (position < 0 || position >= view.size()) return -1;
        // The caller receives the storage index that the view maps to, not the position on screen.
        return view.get(position);
    }

    protected void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        ZoneManager manager = ZoneManager.getInstance();
        ZoneScanner scanner = ZoneScanner.getInstance();
        List<ZoneBox> zones = manager.zoneBoxes();
        List<Integer> view = viewIndices();
        Minecraft mc = Minecraft.getInstance();

        // Keep previewing exactly what the cursor is over. rowAt() is view-based, so it
        // is correct under any sort mode; it returns a storage index, which is what the
        // preview expects.
        int hovered = rowAt(mouseX, mouseY);
        ZoneRenderer.setPreviewIndex(hovered);

        int pages = pageCount(view.size());
        // The page is clamped in case the list shrank since the last frame, for example after
        // zones were hidden.
        page = Math.min(page, pages - 1);

        int hidden = manager.getHiddenCount();
        subtitle = hidden > 0
                ? StringUtils.translate("zonefocus.gui.zone_list_header_filtered", zones.size(), hidden, page + 1, pages)
                : StringUtils.translate("zonefocus.gui.zone_list_header", zones.size(), page + 1, pages);

        int cx = contentX(), w = contentWidth();
        int right = cx + w;
        // Adaptive columns — drop the lowest-value ones first on narrow panels.
        boolean showDist = w >= 300 && mc.player != null;
        boolean showLeft = w >= 250;
        boolean showBar = w >= 340;
        int distRight = right - 4;
        int leftRight = showDist ? distRight - DIST_W : distRight;
        int percentRight = (showLeft ? leftRight - LEFT_W : leftRight) - 2;
        int percentLeft = percentRight - PERCENT_W;
        // barX is computed even when the bar is hidden, because it also bounds the width of the
        // unknown/empty text.
        int barX = percentLeft - BAR_WIDTH - 4;
        int nameX = cx + 6 + TOGGLE_SIZE + 6;
        int nameRight = (showBar ? barX : percentLeft) - 6;

        for (int row = 0; row < rowsPerPage; row++) {
            int position = page * rowsPerPage + row;
            if (position >= view.size()) break;
            int index = view.get(position);

            ZoneBox zone = zones.get(index);
            int y = listY + row * ROW_STEP;
            boolean isActive = index == manager.getActiveIndex();
            boolean isHidden = manager.isHidden(index);

            float h = rowHover[row].update(index == hovered);
            int fill = isActive
                    ? Theme.mix(0x387AA8F5, Theme.alpha(0xFF7AA8F5, 0.32f), h)
                    : Theme.mix(0x12FFFFFF, 0x24FFFFFF, h);
            // Inactive rows get a green edge whose alpha follows the hover animation, so the edge
            // is invisible when the row is not hovered.
            int edge = isActive ? 0x8C7AA8F5 : Theme.alpha(0x8C4ADE80, h * 0.8f);
            Draw.card(ctx, cx, y, w, ROW_HEIGHT, 4, fill, edge);

            // "Keep/show" checkbox — parks the row in the hidden lane.
            drawToggle(ctx, cx + 6, y + 4, isHidden);

            // Centres the text in the card with a one-pixel nudge; for a 9px font this gives y +
            // 5.
            int ty = y + (ROW_HEIGHT - fontHeight) / 2 + 1;
            int nameColor = isHidden ? 0x40FFFFFF : (isActive ? 0xFFFFFFFF : Theme.mix(0x99FFFFFF, 0xFFFFFFFF, 0.7f));
            int mutedColor = isHidden ? 0x40FFFFFF : 0x99FFFFFF;

            String full = StringUtils.translate("zonefocus.gui.zone_row", index + 1,
                    zone.sizeX() + "×" + zone.sizeY() + "×" + zone.sizeZ());
            // The size suffix is dropped when the full label does not fit. Whatever remains is
            // still trimmed by Draw.fit to at least 20px.
            String name = (getStringWidth(full) <= nameRight - nameX) ? full
                    : StringUtils.translate("zonefocus.gui.zone_row_short", index + 1);
            ctx.text(font, Draw.fit(font, name, Math.max(20, nameRight - nameX)), nameX, ty, nameColor, false);

            ZoneScanner.Stats stats = scanner.getStats(index);
            int barY = y + 6;
            // A missing stats entry means the zone has not been scanned, while a zero total means
            // it was scanned but has nothing to count.
            if (stats == null || stats.total() == 0) {
                String none = Strings.plain(stats == null ? "zonefocus.gui.zone_unknown" : "zonefocus.gui.zone_empty");
                Draw.textRight(ctx, font, Draw.fit(font, none, percentRight - barX), percentRight, ty, 0x57FFFFFF);
            } else {
                // The fraction of blocks in place drives the bar, while the printed figure comes
                // from stats.percent(). For example, total 200 with 50 missing fills the bar to
                // 0.75.
                float pct = (float) (stats.total() - stats.missing()) / stats.total();
                boolean done = stats.missing() == 0;
                int tint = isHidden ? 0x40FFFFFF : (done ? 0xFF4ADE80 : 0xFF7AA8F5);
                if (showBar) Draw.bar(ctx, barX, barY, BAR_WIDTH, 5, pct, tint);
                String percent = StringUtils.translate("zonefocus.gui.zone_percent", stats.percent());
                Draw.textRight(ctx, font, percent, percentRight, ty, done ? 0xFF4ADE80 : mutedColor);
                if (showLeft) {
                    String left = StringUtils.translate("zonefocus.gui.zone_left", stats.missing());
                    // The text is limited to 58px so it stays inside the 62px LEFT_W column.
                    Draw.textRight(ctx, font, Draw.fit(font, left, 58), leftRight, ty, mutedColor);
                }
            }

            if (showDist) {
                // Distance runs from the player's position to the zone centre and is truncated to
                // a whole number by the int cast.
                int dist = (int) Math.sqrt(mc.player.position().distanceToSqr(zone.center()));
                String distLabel = dist + Strings.plain("zonefocus.gui.meters");
                Draw.textRight(ctx, font, distLabel, distRight, ty, mutedColor);
            }
        }

        // Footer hint reflects scan progress.
        if (scanner.isScanning()) {
            setMessage(StringUtils.translate("zonefocus.gui.scanning", scanner.getScannedZones(), scanner.getTotalZones()), 0xFF7AA8F5);
        } else {
            setMessage(Strings.plain("zonefocus.gui.zone_list_hint"), 0x57FFFFFF);
        }
        drawFooter(ctx);
    }

    /** Small round checkbox: accent ring + fill when shown, faint outline when hidden. */
    private void drawToggle(GuiContext ctx, int x, int y, boolean hidden) {
        // The outline is always drawn. Only shown zones get the inner dot, inset 2px on each side
        // to 5×5.
        Draw.roundEdge(ctx, x, y, TOGGLE_SIZE, TOGGLE_SIZE, 2, hidden ? 0x40FFFFFF : 0x8C7AA8F5);
        if (hidden) return;
        Draw.round(ctx, x + 2, y + 2, TOGGLE_SIZE - 4, TOGGLE_SIZE - 4, 1, 0xFF7AA8F5);
    }
}
