/*
 * Builds every widget in initGui: tab buttons that wrap into rows, the footer's back, reset and
 * status buttons, then layout, which measures the open tab's section headers and option rows in
 * content coordinates and shifts them by the scroll. Button listeners only change values and set
 * dirty, and onMouseClicked rebuilds once the click has been dispatched; scrolling, the wheel on a
 * slider and key capture rebuild directly. Each rebuild clears all elements and reads the model
 * again. Drawing clips the rows and section headers to the band between top and bottom with a
 * scissor, and draws the mod switcher after everything else.
 */
package com.meldario.zonefocus.shaded.ui;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.GuiUtils;
import fi.dy.masa.malilib.util.KeyCodes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A settings page over a {@link SettingsModel}: header with the mod switcher, a tab strip, the open tab's sections
 * in a scrolling view, and a footer with the status line, "Reset all" and the back button. Every change rebuilds
 * the widgets, so gates, labels and the status follow the live values. Saves once each time it closes.
 */
public class SettingsScreen extends GuiBase {
    /**
     * Upper bound on the panel width; initGui uses min(440, width - 16), so a 300 px wide screen
     * gives pw 284 and px 8.
     */
    private static final int PANEL_W = 440;
    private static final int ROW_H = 20;
    private static final int LINE = 10;
    private static final int INDENT = 12;
    /**
     * Pixels scrolled per wheel notch.
     */
    private static final int NOTCH = 20;
    /**
     * Length of the slider track in pixels; SLIDER_W adds room to the right of it for the value
     * text, which is right-aligned at controlRight.
     */
    private static final int TRACK = 94;
    private static final int SLIDER_W = 140;
    private static final int TOGGLE_W = 34;
    private static final int KEY_W = 150;

    private static final int TEXT = 0xFFE8ECF2;
    private static final int MUTED = 0xFF8A93A3;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int ACCENT = 0xFF7AA8F5;
    private static final int GOOD = 0xFF4ADE80;
    private static final int WARN = 0xFFE0902E;
    private static final int TAG = 0xFF9B7FE0;

    /**
     * Btn styles: TAB and TAB_OPEN for the strip, PLAIN and STRONG for framed footer buttons,
     * STATUS for the dot-and-text status line.
     */
    private static final int TAB = 0, TAB_OPEN = 1, PLAIN = 2, STRONG = 3, STATUS = 4;
    /** Modifier bits of a key event (shift 1, control 2, alt 4) and the key each stands for, in binding order. */
    private static final int[] MODIFIER_BITS = {2, 1, 4};
    /**
     * Same order as MODIFIER_BITS; Ctrl+Shift+K gives modifier bits 3 and so the string
     * "LEFT_CONTROL,LEFT_SHIFT,K".
     */
    private static final String[] MODIFIERS = {"LEFT_CONTROL", "LEFT_SHIFT", "LEFT_ALT"};

    private final SettingsModel model;
    private final ModSwitcher switcher;
    /**
     * Section headers from the last layout, read by drawContents; layout clears and refills the
     * list.
     */
    private final List<Block> blocks = new ArrayList<>();
    private @Nullable String backLabelKey;
    /**
     * Name of the option row framed after a status click; select clears it.
     */
    private @Nullable String marked;
    /**
     * Keybind option waiting for a key press; while set, onKeyTyped takes every key.
     */
    private @Nullable Model.Option capturing;
    /**
     * saved limits model.save to one call per opening; dirty asks onMouseClicked for a rebuild;
     * reveal is a one-shot request for layout to scroll the marked row into view.
     */
    private boolean highlightBack, saved, dirty, reveal;
    /**
     * scroll and contentH are in content pixels; px and pw are the panel's left edge and width;
     * top and bottom bound the scrolling view in screen y; clickX is the last click's x, used by
     * Row.press.
     */
    private int tab, scroll, contentH, px, pw, top, bottom, clickX;

    public SettingsScreen(SettingsModel model) {
        this.model = model;
        this.switcher = new ModSwitcher(model.modId());
        this.title = model.modName();
    }

    /** The back button's label key; null shows the kit's "Back". */
    public SettingsScreen backLabel(@Nullable String key) {
        this.backLabelKey = key;
        return this;
    }

    public SettingsScreen highlightBack(boolean highlight) {
        this.highlightBack = highlight;
        return this;
    }

    public int tabCount() {
        return model.tabs().size();
    }

    /**
     * Before the screen has a size, width is 0 and nothing is built; the first initGui then lays
     * out the chosen tab.
     */
    public SettingsScreen showTab(int index) {
        select(index);
        if (width > 0) rebuild();
        return this;
    }

    private void select(int index) {
        // Clamped into the tab range: 5 with three tabs gives 2, and with no tabs the result is 0.
        tab = Math.max(0, Math.min(tabCount() - 1, index));
        scroll = 0;
        marked = null;
        capturing = null;
        dirty = true;
    }

    private void rebuild() {
        // Cleared first, since initGui runs listeners' effects only through fresh reads of the
        // model.
        dirty = false;
        clearElements();
        initGui();
    }

    private void saveOnce() {
        // The back button saves before navigating and removed saves again when the screen goes
        // away; the flag keeps this to one save.
        if (!saved) {
            saved = true;
            model.save();
        }
    }

    @Override
    public void removed() {
        saveOnce();
        super.removed();
    }

    @Override
    public void initGui() {
        super.initGui();
        // Reset on every build, so a screen returned to and closed again saves once more.
        saved = false;
        List<Model.Tab> tabs = model.tabs();
        pw = Math.min(PANEL_W, width - 16);
        px = (width - pw) / 2;

        int x = px, y = 30;
        for (int i = 0; i < tabs.size(); i++) {
            String label = Strings.plain(tabs.get(i).titleKey());
            int w = font.width(label) + 12, index = i;
            // A tab wraps to a new row 18 px lower when it would pass the right edge, unless it is
            // the first in its row, so one over-wide tab stays where it is.
            if (x > px && x + w > px + pw) {
                x = px;
                y += 18;
            }
            // The listener only selects; the rebuild happens after the click is dispatched.
            addButton(new Btn(x, y, w, 16, label, i == tab ? TAB_OPEN : TAB, 0), (b, m) -> select(index));
            x += w + 2;
        }
        // The view starts 22 px below the last tab row: one row at y 30 gives top 52; bottom
        // leaves 32 px for the footer.
        top = y + 22;
        bottom = height - 32;

        // The footer is laid out from the right: back at the right edge, reset 4 px to its left,
        // and the status line fills from px to 8 px short of reset.
        int fy = height - 24, right = px + pw;
        String back = backLabelKey != null ? Strings.plain(backLabelKey) : Strings.t("back");
        int bw = Math.max(60, font.width(back) + 16);
        addButton(new Btn(right - bw, fy, bw, 18, back, highlightBack ? STRONG : PLAIN, 0), (b, m) -> {
            saveOnce();
            Nav.back(this);
        });
        String reset = Strings.t("reset_all");
        int rw = font.width(reset) + 16, rx = right - bw - 4 - rw;
        addButton(new Btn(rx, fy, rw, 18, reset, PLAIN, 0), (b, m) -> {
            model.resetAll();
            dirty = true;
        });
        Model.Status status = model.status();
        if (status != null) {
            // Without a tab key the status line is shown but disabled, so clicking it does
            // nothing.
            Btn line = addButton(new Btn(px, fy, rx - 8 - px, 18, status.text(), STATUS, status.argb()), (b, m) -> openStatus(status));
            line.setEnabled(status.tabKey() != null);
        }
        // Clamped again, in case the model's tab list has shrunk since the tab was selected.
        if (!tabs.isEmpty()) layout(tabs.get(Math.min(tab, tabs.size() - 1)));
    }

    /** Places the sections and rows of a tab in content coordinates, then shifts them by the scroll. */
    private void layout(Model.Tab open) {
        blocks.clear();
        // The widest preview plus 6 px, reserved for all rows of the tab, so their controls line
        // up at one controlRight.
        int reserve = 0;
        for (Model.Section s : open.sections()) {
            for (Model.Option o : s.options) {
                if (o.preview != null) reserve = Math.max(reserve, o.preview.width() + 6);
            }
        }
        List<Row> rows = new ArrayList<>();
        int cy = 0, markTop = -1, markBottom = 0;
        for (Model.Section s : open.sections()) {
            int start = cy;
            List<String> note = s.noteKey == null ? List.of() : wrap(Strings.plain(s.noteKey), pw - 20);
            String warning = s.warning == null ? null : s.warning.get();
            List<String> warn = warning == null ? List.of() : wrap(warning, pw - 26);
            // The header is 17 px plus 10 per note or warning line: one note and two warning lines
            // give 47 px before the first row.
            cy += 17 + LINE * (note.size() + warn.size());
            for (Model.Option o : s.options) {
                Model.Reason reason = o.gate == null ? null : o.gate.get();
                List<String> tips = o.foreignTip == null ? List.of() : o.foreignTip.get();
                // A row is 20 px plus 10 per reason line and tip line; a gated row with two tips
                // is 50 px.
                int h = ROW_H + LINE * ((reason != null ? 1 : 0) + tips.size());
                rows.add(new Row(o, cy, h, reason, tips, reserve));
                if (o.name.equals(marked)) {
                    markTop = cy;
                    markBottom = cy + h;
                }
                cy += h;
            }
            // The section background reaches 4 px past its last row; the 12 px step that follows
            // leaves an 8 px gap to the next section.
            blocks.add(new Block(start, cy + 4 - start, Strings.plain(s.titleKey), note, warn));
            cy += 12;
        }
        contentH = cy;
        int view = bottom - top;
        // Keeps the marked row inside the view: with view 200, a row at 350..370 and scroll 0, min
        // gives 0 and max gives 170, so the row ends at the view's bottom edge.
        if (reveal && markTop >= 0) scroll = Math.max(markBottom - view, Math.min(scroll, markTop));
        reveal = false;
        // When the content is shorter than the view, the upper bound is negative and the scroll
        // ends at 0.
        scroll = Math.max(0, Math.min(scroll, contentH - view));
        for (Row row : rows) {
            row.setY(top + row.cy - scroll);
            // Rows wholly outside the view are hidden, so they neither draw nor take clicks;
            // partly visible rows are trimmed by the scissor and by Row.isMouseOver.
            row.setVisible(row.getY() + row.getHeight() > top && row.getY() < bottom);
            addButton(row, (b, m) -> row.press());
        }
    }

    /**
     * select clears marked, so marked and reveal are set after it; a key matching no tab leaves
     * the screen as it is.
     */
    private void openStatus(Model.Status status) {
        List<Model.Tab> tabs = model.tabs();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).titleKey().equals(status.tabKey())) {
                select(i);
                marked = status.optionName();
                reveal = true;
                return;
            }
        }
    }

    @Override
    public boolean onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The switcher sees the click first, so its open list takes clicks over the tabs beneath
        // it.
        if (switcher.visible() && switcher.click((int) event.x(), (int) event.y(), this)) return true;
        // A click anywhere ends a key capture; a click on a key row starts a new one.
        Model.Option was = capturing;
        // was holds the old capture; the rebuild after dispatch also runs when a capture starts or
        // ends, so the key row redraws, and is skipped once a listener has opened another screen.
        capturing = null;
        // Stored before dispatch, because Row.press reads it to place a slider click.
        clickX = (int) event.x();
        boolean hit = super.onMouseClicked(event, doubleClick);
        // Listeners only mark the screen dirty; the rebuild waits until the button loop is done.
        if ((dirty || was != capturing) && GuiUtils.getCurrentScreen() == this) rebuild();
        return hit;
    }

    @Override
    public boolean onMouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // A purely horizontal scroll is left to others.
        if (verticalAmount == 0) return false;
        int dir = verticalAmount > 0 ? 1 : -1;
        for (ButtonBase b : getButtons()) {
            // A slider under the pointer takes the wheel before the page scrolls.
            if (b instanceof Row row && row.onSlider((int) mouseX, (int) mouseY)) {
                row.step(dir);
                rebuild();
                return true;
            }
        }
        int old = scroll;
        // A positive amount (wheel up) lowers the scroll by 20 px per notch, clamped like layout
        // does.
        scroll = Math.max(0, Math.min(contentH - (bottom - top), scroll - (int) Math.round(verticalAmount * NOTCH)));
        if (scroll != old) rebuild();
        return true;
    }

    @Override
    public boolean onKeyTyped(KeyEvent event) {
        if (capturing == null) return super.onKeyTyped(event);
        String name = KeyCodes.getNameForKey(event.key());
        // A modifier alone keeps waiting for the key it goes with.
        if (name.isEmpty() || name.endsWith("SHIFT") || name.endsWith("CONTROL") || name.endsWith("ALT")) return true;
        Model.Option option = capturing;
        capturing = null;
        // Escape ends the capture without a change; Backspace writes an empty binding.
        if (!name.equals("ESCAPE") && option.editor != null) {
            StringBuilder keys = new StringBuilder();
            if (!name.equals("BACKSPACE")) {
                for (int i = 0; i < MODIFIERS.length; i++) {
                    if ((event.modifiers() & MODIFIER_BITS[i]) != 0) keys.append(MODIFIERS[i]).append(',');
                }
                keys.append(name);
            }
            // The binding goes to the editor as a comma-separated key list.
            option.editor.set(keys.toString());
        }
        rebuild();
        return true;
    }

    @Override
    protected void drawScreenBackground(GuiContext ctx, int mouseX, int mouseY) {
        super.drawScreenBackground(ctx, mouseX, mouseY);
        // The panel background spans 8 px past each side of the content; the two lines mark the
        // view's top and bottom.
        Paint.rect(ctx, px - 8, 2, pw + 16, height - 4, 0xE8101318);
        Paint.frame(ctx, px - 8, 2, pw + 16, height - 4, 0xFF2A3140);
        Paint.rect(ctx, px - 8, top - 5, pw + 16, 1, 0xFF2A3140);
        Paint.rect(ctx, px - 8, bottom + 3, pw + 16, 1, 0xFF2A3140);
    }

    @Override
    protected void drawTitle(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        ctx.getGuiGraphics().blit(model.icon(), px, 7, 16, 16);
        // The title's room shrinks by the switcher's width plus 8 px, so the name never runs under
        // it.
        int room = pw - 22 - (switcher.visible() ? switcher.width(font) + 8 : 0);
        ctx.text(font, fit(model.modName(), room), px + 22, 11, TEXT, false);
    }

    @Override
    protected void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        GuiGraphicsExtractor g = ctx.getGuiGraphics();
        // Same clip rectangle as the rows use in drawButtons.
        g.enableScissor(px - 8, top - 4, px + pw + 8, bottom + 3);
        for (Block b : blocks) {
            int y = top + b.cy - scroll;
            if (y + b.height <= top || y >= bottom) continue;
            Paint.rect(ctx, px, y, pw, b.height, 0x0EFFFFFF);
            ctx.text(font, b.title, px + 10, y + 5, ACCENT, false);
            int ly = y + 17;
            for (String s : b.note) {
                ctx.text(font, s, px + 10, ly, MUTED, false);
                ly += LINE;
            }
            for (String s : b.warn) {
                Paint.rect(ctx, px + 10, ly - 1, 2, LINE, WARN);
                ctx.text(font, s, px + 16, ly, WARN, false);
                ly += LINE;
            }
        }
        g.disableScissor();
        int view = bottom - top;
        if (contentH > view) {
            // Thumb height is view²/contentH, at least 12: view 200 and content 800 give 50, and
            // the thumb moves over the remaining 150 px as scroll goes from 0 to 600.
            int h = Math.max(12, view * view / contentH);
            int y = top + (view - h) * scroll / (contentH - view);
            Paint.rect(ctx, px + pw + 3, top, 2, view, 0x18FFFFFF);
            Paint.rect(ctx, px + pw + 3, y, 2, h, Ui.alpha(ACCENT, 0.7f));
        }
    }

    @Override
    protected void drawButtons(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        GuiGraphicsExtractor g = ctx.getGuiGraphics();
        for (ButtonBase b : getButtons()) {
            // Only option rows are clipped to the view; tabs and footer buttons draw unclipped.
            boolean clip = b instanceof Row;
            if (clip) g.enableScissor(px - 8, top - 4, px + pw + 8, bottom + 3);
            b.render(ctx, mouseX, mouseY, false);
            if (clip) g.disableScissor();
        }
        // Last, so its open list lies over the tabs.
        switcher.draw(ctx, font, px + pw, 7, mouseX, mouseY);
    }

    private String fit(String text, int w) {
        // Trims one character at a time until the text plus an ellipsis fits; if nothing fits,
        // only the ellipsis is returned.
        if (font.width(text) <= w) return text;
        String s = text;
        while (!s.isEmpty() && font.width(s + "…") > w) s = s.substring(0, s.length() - 1);
        return s + "…";
    }

    /**
     * Greedy word wrap on spaces; a word wider than w gets a line of its own unbroken, and empty
     * text gives no lines.
     */
    private List<String> wrap(String text, int w) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (!line.isEmpty() && font.width(line + " " + word) > w) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (!line.isEmpty()) line.append(' ');
            line.append(word);
        }
        if (!line.isEmpty()) lines.add(line.toString());
        return lines;
    }

    private void centred(GuiContext ctx, String text, int x, int y, int w, int argb) {
        ctx.text(font, text, x + (w - font.width(text)) / 2, y, argb, false);
    }

    /** A section's header in content coordinates: title, note lines and warning lines. */
    private record Block(int cy, int height, String title, List<String> note, List<String> warn) {
    }

    /** Tab, footer and status buttons. */
    private final class Btn extends ButtonBase {
        private final int style, color;

        Btn(int x, int y, int w, int h, String text, int style, int color) {
            super(x, y, w, h, text);
            this.style = style;
            this.color = color;
        }

        @Override
        public void render(GuiContext ctx, int mouseX, int mouseY, boolean selected) {
            if (!visible) return;
            // Disabled buttons, such as a status line without a tab, never show hover.
            boolean hover = enabled && isMouseOver(mouseX, mouseY);
            if (style == STATUS) {
                String s = fit(displayString, width - 10);
                Paint.rect(ctx, x, y + 7, 4, 4, color);
                ctx.text(font, s, x + 8, y + 5, color, false);
                if (hover) Paint.rect(ctx, x + 8, y + 14, font.width(s), 1, Ui.alpha(color, 0.6f));
                return;
            }
            // Tabs and plain buttons use white at low alpha, the others the accent; hover adds 0.1
            // to the fill alpha.
            int base = style == TAB || style == PLAIN ? WHITE : ACCENT;
            float fill = style == TAB ? 0.05f : style == PLAIN ? 0.08f : 0.28f;
            Paint.rect(ctx, x, y, width, height, Ui.alpha(base, fill + (hover ? 0.1f : 0f)));
            if (style == TAB_OPEN) Paint.rect(ctx, x, y + height - 2, width, 2, ACCENT);
            else if (style != TAB) Paint.frame(ctx, x, y, width, height, Ui.alpha(base, style == PLAIN ? 0.3f : 0.9f));
            centred(ctx, fit(displayString, width - 6), x, y + (height - 8) / 2, width, style == TAB && !hover ? MUTED : TEXT);
        }
    }

    /** One option: label, swatch, reason and tip lines, the control, and the preview. */
    private final class Row extends ButtonBase {
        private final Model.Option o;
        private final int cy, controlRight;
        private final @Nullable Model.Reason reason;
        private final List<String> tips;

        Row(Model.Option o, int cy, int h, @Nullable Model.Reason reason, List<String> tips, int reserve) {
            // The label and its description are looked up under modId + ".option." + the option
            // name.
            super(px + 4, 0, pw - 8, h, Strings.plain(model.modId() + ".option." + o.name));
            this.o = o;
            this.cy = cy;
            this.reason = reason;
            this.tips = tips;
            // Fixed from the panel geometry at construction; each layout makes new rows, so a
            // resize is picked up.
            this.controlRight = px + pw - 10 - reserve;
            setEnabled(reason == null);
            String key = model.modId() + ".option." + o.name + ".desc", desc = Strings.plain(key);
            // A description equal to its own key gives no hover text.
            if (!desc.equals(key)) setHoverStrings(desc);
        }

        @Override
        public boolean isMouseOver(int mouseX, int mouseY) {
            // Parts of a row scrolled out of the view do not count as under the mouse.
            return mouseY >= top && mouseY < bottom && super.isMouseOver(mouseX, mouseY);
        }

        private int controlLeft() {
            return controlRight - switch (o.kind) {
                case TOGGLE -> TOGGLE_W;
                case INTEGER -> SLIDER_W;
                case KEYBIND -> KEY_W;
            };
        }

        boolean onSlider(int mouseX, int mouseY) {
            // Only the top ROW_H band over the control, with 3 px to the left, counts as the
            // slider, not reason or tip lines.
            return o.kind == Model.Kind.INTEGER && visible && enabled && isMouseOver(mouseX, mouseY)
                    && mouseY < y + ROW_H && mouseX >= controlLeft() - 3 && mouseX <= controlRight;
        }

        void step(int dir) {
            Values.Int n = o.number;
            // A linear slider moves one unit per notch.
            int v = n.get(), next = v + dir;
            if (o.scale == Num.Scale.LOG) {
                // One notch moves 2% of the track, at least one unit.
                next = o.scale.value(o.scale.position(v, n.min(), n.max()) + dir * 0.02, n.min(), n.max());
                if (next == v) next = v + dir;
            }
            // Clamped, so stepping at either end leaves the value unchanged.
            n.set(Math.max(n.min(), Math.min(n.max(), next)));
        }

        void press() {
            switch (o.kind) {
                case TOGGLE -> o.bool.set(!o.bool.get());
                case INTEGER -> {
                    int tx = controlLeft();
                    // Clicks within 3 px of the track set the value from the click position: with
                    // min 0, max 100, linear, 47 px in gives 0.5 and so 50. Clicks elsewhere on
                    // the row change nothing.
                    if (clickX >= tx - 3 && clickX <= tx + TRACK + 3) {
                        Values.Int n = o.number;
                        n.set(o.scale.value((clickX - tx) / (double) TRACK, n.min(), n.max()));
                    }
                }
                // The capture starts here; onMouseClicked cleared any earlier one before dispatch.
                case KEYBIND -> capturing = o;
            }
            // Every press marks the screen for a rebuild, even one that changed nothing.
            dirty = true;
        }

        @Override
        public void render(GuiContext ctx, int mouseX, int mouseY, boolean selected) {
            if (!visible) return;
            // Disabled (gated) rows draw everything at 40% alpha.
            float a = enabled ? 1f : 0.4f;
            // The marked frame takes precedence over the hover fill.
            if (o.name.equals(marked)) {
                Paint.rect(ctx, x, y, width, height, Ui.alpha(ACCENT, 0.16f));
                Paint.frame(ctx, x, y, width, height, ACCENT);
            } else if (enabled && isMouseOver(mouseX, mouseY)) {
                Paint.rect(ctx, x, y, width, height, 0x12FFFFFF);
            }
            int lx = x + 6;
            if (o.child) {
                lx += INDENT;
                Paint.rect(ctx, lx - 8, y + 3, 1, height - 6, 0x28FFFFFF);
            }
            if (o.swatch != null) {
                Paint.rect(ctx, lx, y + 6, 8, 8, Ui.alpha(o.swatch.getAsInt(), a));
                Paint.frame(ctx, lx, y + 6, 8, 8, Ui.alpha(WHITE, 0.3f * a));
                lx += 12;
            }
            ctx.text(font, fit(displayString, controlLeft() - 8 - lx), lx, y + 6, Ui.alpha(TEXT, a), false);
            // Reason and tip lines start 2 px above the row's standard height and may run to 6 px
            // short of the row's right edge.
            int ly = y + ROW_H - 2, room = x + width - 6 - lx;
            if (reason != null) {
                String s = fit(reason.text(), room);
                // A reason only another mod can lift gets the tag colour and a tinted backing.
                if (reason.needsOtherMod()) Paint.rect(ctx, lx - 2, ly - 2, font.width(s) + 4, LINE + 1, Ui.alpha(TAG, 0.2f));
                ctx.text(font, s, lx, ly, reason.needsOtherMod() ? TAG : MUTED, false);
                ly += LINE;
            }
            for (String tip : tips) {
                ctx.text(font, fit(tip, room), lx, ly, MUTED, false);
                ly += LINE;
            }
            control(ctx, a);
            // Placed 6 px right of the control, inside the space layout reserved.
            if (o.preview != null) o.preview.draw(ctx, controlRight + 6, y, o);
        }

        private void control(GuiContext ctx, float a) {
            int cx = controlLeft(), cyTop = y + 3;
            switch (o.kind) {
                case TOGGLE -> {
                    boolean on = o.bool.get();
                    int c = on ? GOOD : MUTED;
                    Paint.rect(ctx, cx, cyTop, TOGGLE_W, 14, Ui.alpha(c, 0.22f * a));
                    Paint.frame(ctx, cx, cyTop, TOGGLE_W, 14, Ui.alpha(c, 0.8f * a));
                    centred(ctx, Strings.t(on ? "on" : "off"), cx, cyTop + 3, TOGGLE_W, Ui.alpha(on ? GOOD : TEXT, a));
                }
                case INTEGER -> {
                    Values.Int n = o.number;
                    int v = n.get();
                    // The knob's x comes from the scale's track position, so a LOG slider spaces
                    // values unevenly along the track.
                    int kx = cx + (int) Math.round(o.scale.position(v, n.min(), n.max()) * TRACK);
                    Paint.rect(ctx, cx, y + 9, TRACK, 3, Ui.alpha(WHITE, 0.15f * a));
                    Paint.rect(ctx, cx, y + 9, kx - cx, 3, Ui.alpha(ACCENT, 0.8f * a));
                    Paint.rect(ctx, kx - 2, y + 5, 4, 11, Ui.alpha(WHITE, a));
                    String s = String.valueOf(v);
                    ctx.text(font, s, controlRight - font.width(s), y + 6, Ui.alpha(TEXT, a), false);
                }
                case KEYBIND -> {
                    boolean live = o == capturing;
                    String keys = o.keys.display();
                    int c = live ? ACCENT : WHITE;
                    Paint.rect(ctx, cx, cyTop, KEY_W, 14, Ui.alpha(c, (live ? 0.2f : 0.06f) * a));
                    Paint.frame(ctx, cx, cyTop, KEY_W, 14, Ui.alpha(c, (live ? 1f : 0.25f) * a));
                    // While capturing, the box shows a prompt; an empty binding shows the "none"
                    // text in the muted colour.
                    String s = live ? Strings.t("press_key") : keys.isEmpty() ? Strings.t("none") : keys;
                    int tc = live ? ACCENT : keys.isEmpty() ? MUTED : TEXT;
                    centred(ctx, fit(s, KEY_W - 6), cx, cyTop + 3, KEY_W, Ui.alpha(tc, a));
                }
            }
        }
    }
}
