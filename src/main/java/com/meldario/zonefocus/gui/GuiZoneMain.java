/*
 * Builds and draws the main zone-focus menu: a column of action rows, a wrapped row of status
 * chips above them, and a settings/back footer. initGui lays out eight action rows between the
 * chip block and the footer, and each row's handler acts on the ZoneManager, ZoneTool,
 * ZoneVerifier or Material HUD bridge singletons. Most handlers then call reinit, which rebuilds
 * every button so labels that depend on state, such as the tool and verify toggles, reflect the
 * new state. chips() supplies the same list both to chipBlockHeight, which sizes the layout, and
 * to drawContents, which paints it, so the reserved height matches the rows drawn. pickPlacement
 * and selectionBox are public static helpers that resolve a schematic placement and a Litematica
 * selection box.
 */
package com.meldario.zonefocus.gui;

import com.meldario.zonefocus.compat.MaterialHudBridge;
import com.meldario.zonefocus.compat.MaterialHudCompat;
import com.meldario.zonefocus.config.GuiZoneFocusConfigs;
import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.shaded.ui.ModSwitcher;
import com.meldario.zonefocus.shaded.ui.Strings;
import com.meldario.zonefocus.tool.ZoneTool;
import com.meldario.zonefocus.ui.Draw;
import com.meldario.zonefocus.ui.Theme;
import com.meldario.zonefocus.ui.ZfButton;
import com.meldario.zonefocus.ui.ZfScreen;
import com.meldario.zonefocus.verify.ZoneVerifier;
import com.meldario.zonefocus.zone.ZoneBox;
import com.meldario.zonefocus.zone.ZoneManager;
import com.meldario.zonefocus.zone.ZoneState;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.selection.SelectionManager;
import fi.dy.masa.litematica.selection.SelectionMode;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/**
 * 区域聚焦主界面 — 各项操作的入口。
 *
 * <p>所有动作都用统一的行式按钮，每项为"彩色圆点 + 说明文字"；顶部显示状态 chips，页脚放设置和返回。
 */
@Environment(EnvType.CLIENT)
public class GuiZoneMain extends ZfScreen {

    /** 面板宽的范围、动作行与页脚文字之外的余量、chip 高度与行距。 */
    private static final int MIN_PANEL_W = 220;
    private static final int MAX_PANEL_W = 300;
    /**
     * ROW_EXTRA is added to each action label's width, and FOOTER_EXTRA is added to the combined
     * width of the settings and back labels.
     */
    private static final int ROW_EXTRA = 46;
    private static final int FOOTER_EXTRA = 48;
    private static final int CHIP_H = 12;
    /**
     * CHIP_STEP is the row pitch used both when wrapping chips in drawContents and when counting
     * rows in chipBlockHeight.
     */
    private static final int CHIP_STEP = 14;

    /** 算面板宽用的文本 key，和 {@link #initGui} 里的按钮对应。 */
    private static final String[] ACTION_KEYS = {
            "zonefocus.gui.split", "zonefocus.gui.zone_list", "zonefocus.gui.sub_regions",
            "zonefocus.gui.from_litematica", "zonefocus.gui.tool_on", "zonefocus.gui.tool_off",
            "zonefocus.gui.search_zone", "zonefocus.gui.verify_zone", "zonefocus.gui.verify_off",
            "zonefocus.gui.clear_zone"
    };

    public GuiZoneMain(@Nullable Screen parent) {
        super(parent);
        title = Strings.plain("zonefocus.gui.main_title");
        crumb = "Litematica Zone Focus";
        edgePinned = true;
        // 模组切换器
        switcher = new ModSwitcher("zonefocus");
    }

    /** 面板宽由最长动作文本驱动，限制在最小和最大宽度之间。 */
    @Override
    protected int maxWidth() {
        // The title starts the running maximum, so a long title alone can widen the panel.
        int need = getStringWidth(title);
        for (String key : ACTION_KEYS) {
            need = Math.max(need, getStringWidth(Strings.plain(key)) + ROW_EXTRA);
        }
        need = Math.max(need,
                getStringWidth(Strings.plain("zonefocus.gui.settings"))
                        + getStringWidth(Strings.plain("zonefocus.gui.back")) + FOOTER_EXTRA);
        // Example: if the longest requirement is 196 and pad() returned 10, w is 216, which is
        // raised to MIN_PANEL_W 220. A 400-wide result would be cut down to 300, and long labels
        // would then rely on the button drawing to fit.
        int w = need + pad() * 2;
        return Math.max(MIN_PANEL_W, Math.min(MAX_PANEL_W, w));
    }

    @Override
    public void initGui() {
        super.initGui();

        ZoneManager zones = ZoneManager.getInstance();
        ZoneVerifier verify = ZoneVerifier.getInstance();
        ZoneTool tool = ZoneTool.getInstance();

        // 动作按高度均分 chips 下方到页脚的区域
        int top = contentY() + chipBlockHeight();
        int bottom = footerY() - 10;
        // Eight rows are laid out: split, list, sub-regions, from selection, tool, search, verify
        // and clear; this count must change if a row is added or removed.
        int count = 8;
        // Example: top 60 and bottom 250 give 190/8 = 23, which is within 15..26, so stride is 23.
        int stride = Math.max(15, Math.min(26, (bottom - top) / count));
        // Continuing that example, the last row starts at 60 + 7*23 = 221 with 29 pixels left, so
        // h = min(20, 29) = 20. When space is short, the height never drops below 12, even if the
        // rows overrun bottom.
        int h = Math.max(12, Math.min(stride - 3, bottom - (top + (count - 1) * stride)));

        int y = top;

        y = action(y, stride, h, "zonefocus.gui.split", 0xFF7AA8F5, () -> {
            SchematicPlacement placement = pickPlacement();
            if (placement == null) {
                setMessage(Strings.plain("zonefocus.message.no_placement"), 0xFFF87171);
                // Rebuilding the screen shows the message and keeps all labels in step with the
                // current state.
                reinit();
            } else {
                GuiBase.openGui(new GuiZoneSplit(this, placement));
            }
        });

        y = action(y, stride, h, "zonefocus.gui.zone_list", 0xFF7AA8F5, () -> {
            if (!zones.hasZones()) {
                setMessage(Strings.plain("zonefocus.message.no_zones"), 0xFFF87171);
                reinit();
            } else {
                GuiBase.openGui(new GuiZoneList(this));
            }
        });

        y = action(y, stride, h, "zonefocus.gui.sub_regions", 0x99FFFFFF, () -> {
            SchematicPlacement placement = pickPlacement();
            if (placement == null) {
                setMessage(Strings.plain("zonefocus.message.no_placement"), 0xFFF87171);
                reinit();
            } else {
                // This replaces the zone set with one zone per sub-region, and the reported count
                // is read after the split.
                zones.splitBySubRegions(placement);
                setMessage(StringUtils.translate("zonefocus.message.zones_ready", zones.getZoneCount()));
                reinit();
            }
        });

        y = action(y, stride, h, "zonefocus.gui.from_litematica", 0x99FFFFFF, () -> {
            ZoneBox selection = selectionBox();
            if (selection == null) {
                setMessage(Strings.plain("zonefocus.message.no_selection"), 0xFFF87171);
                reinit();
            } else {
                // Only the union's two corners are stored as a manual box; the placement binding
                // is left untouched.
                zones.setManualBox(selection.min(), selection.max());
                setMessage(Strings.plain("zonefocus.message.zone_from_selection"));
                reinit();
            }
        });

        // 划分工具开关；开启后关闭界面
        String toolLabel = tool.isActive() ? "zonefocus.gui.tool_off" : "zonefocus.gui.tool_on";
        actionButton(y, h, toolLabel, 0xFF4ADE80, () -> {
            if (!ZoneFocusConfigs.TOOL_ENABLED.getBooleanValue()) {
                setMessage(Strings.plain("zonefocus.message.tool_disabled"), 0xFFF87171);
                reinit();
            } else {
                // The tool singleton is fetched again so that isActive is read after toggle has
                // changed it.
                ZoneTool.getInstance().toggle();
                if (ZoneTool.getInstance().isActive()) {
                    closeGui(false); // 开启后关闭界面以便使用工具
                } else {
                    reinit();
                }
            }
        }).keyHint(ZoneFocusConfigs.TOGGLE_TOOL.getKeybind().getKeysDisplayString());
        y += stride;

        // 材料搜索：需要 Material HUD 集成
        y = action(y, stride, h, "zonefocus.gui.search_zone", 0xFF67E8F9, () -> {
            if (!MaterialHudCompat.isIntegrated()) {
                setMessage(Strings.plain("zonefocus.message.requires_material_hud"), 0xFFF87171);
                reinit();
            } else {
                // A negative result means there was nothing to search, a positive count means the
                // search was turned on for n entries, and zero means it was turned off.
                int n = MaterialHudBridge.toggleZoneSearch();
                if (n < 0) {
                    setMessage(Strings.plain("zonefocus.message.nothing_to_search"), 0xFFF87171);
                } else {
                    setMessage(n > 0
                            ? StringUtils.translate("zonefocus.message.search_on", n)
                            : Strings.plain("zonefocus.message.search_off"));
                }
                reinit();
            }
        });

        // 发光核验：按钮文字随开关状态变化
        String verifyLabel = verify.isHighlighting() ? "zonefocus.gui.verify_off" : "zonefocus.gui.verify_zone";
        y = action(y, stride, h, verifyLabel, 0xFFFACC15, () -> {
            // toggle() returns the message text itself, and reinit swaps the label between
            // verify_zone and verify_off.
            setMessage(verify.toggle());
            reinit();
        });

        // This is the last row, so the returned y is not needed.
        action(y, stride, h, "zonefocus.gui.clear_zone", 0xFFF87171, () -> {
            zones.clear();
            setMessage(Strings.plain("zonefocus.message.zone_cleared"));
            reinit();
        });

        // 页脚：设置 + 返回
        String cfgLabel = Strings.plain("zonefocus.gui.settings");
        // The width is capped at contentWidth() - 70 so the settings button leaves room for the
        // back button, which is at least 56 wide.
        int cfgW = Math.min(contentWidth() - 70, getStringWidth(cfgLabel) + 24);
        ZfButton cfg = button(contentX(), footerY(), cfgW, 18, cfgLabel,
                () -> GuiZoneFocusConfigs.open(this, GuiZoneFocusConfigs.ZONES_BACK_LABEL));
        cfg.style(ZfButton.Style.PRIMARY).accent(0xFF4ADE80);
        String backLabel = Strings.plain("zonefocus.gui.back");
        int backW = Math.max(56, getStringWidth(backLabel) + 20);
        // The back button is right-aligned by starting it backW pixels before the right content
        // edge.
        button(contentX() + contentWidth() - backW, footerY(), backW, 18, backLabel, () -> closeGui(true))
                .style(ZfButton.Style.GHOST);
    }

    /** 添加一个占满内容宽的动作行按钮，返回下一行的 y。 */
    private int action(int y, int stride, int h, String key, int dot, Runnable onPress) {
        actionButton(y, h, key, dot, onPress);
        return y + stride;
    }

    private ZfButton actionButton(int y, int h, String key, int dot, Runnable onPress) {
        return button(contentX(), y, contentWidth(), h, Strings.plain(key), onPress)
                .style(ZfButton.Style.ROW).dot(dot);
    }

    /** 清空并重建界面，刷新按钮文字和状态。 */
    private void reinit() {
        // Existing elements must be cleared first; otherwise initGui would add a second set of
        // buttons on top of the old ones.
        clearElements();
        initGui();
    }

    /** 找能用的 placement：优先已绑定的，其次 Litematica 当前选中且已启用的，再次第一个已启用的。 */
    @Nullable
    public static SchematicPlacement pickPlacement() {
        // A placement already bound in ZoneManager always wins, even over a newer Litematica
        // selection.
        SchematicPlacement saved = ZoneManager.getInstance().getPlacement();
        if (saved != null) return saved;
        List<SchematicPlacement> enabled = ZoneManager.enabledPlacements();
        // With no enabled placements this returns null before the selected placement is read, so a
        // selected but disabled placement is never returned.
        if (enabled.isEmpty()) return null;
        // 优先用 Litematica 当前选中的
        SchematicPlacement selected = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
        if (selected != null && selected.isEnabled()) return selected;
        // This is the fallback when nothing enabled is selected in Litematica.
        return enabled.getFirst();
    }

    /** 读 Litematica 当前选区（简单/普通）并合并所有完整子区域，无选区返回 null。 */
    @Nullable
    public static ZoneBox selectionBox() {
        SelectionManager sm = DataManager.getSelectionManager();
        // SIMPLE mode reads the simple selection; every other mode reads the current named
        // selection.
        AreaSelection sel = sm.getSelectionMode() == SelectionMode.SIMPLE ? sm.getSimpleSelection() : sm.getCurrentSelection();
        if (sel == null) return null;
        ZoneBox result = null;
        for (Box sub : sel.getAllSubRegionBoxes()) {
            // Sub-regions missing either corner are skipped, so a selection whose boxes are all
            // incomplete yields null just like no selection.
            if (sub.getPos1() == null || sub.getPos2() == null) continue;
            ZoneBox b = ZoneBox.of(sub);
            // The first complete box seeds the result, and each later one is merged into it with
            // union.
            result = result == null ? b : result.union(b);
        }
        return result;
    }

    /** 画状态 chips（超宽截断、满行换行）和页脚。 */
    protected void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        ZoneManager zones = ZoneManager.getInstance();
        ZoneVerifier verify = ZoneVerifier.getInstance();

        int cx = contentX();
        int cy = contentY();
        int right = contentX() + contentWidth();
        for (Chip chip : chips(zones, verify)) {
            // Each chip's text is fitted to contentWidth() - 12, so the text plus its 12 pixels of
            // padding is never wider than the content area.
            String shown = Draw.fit(font, chip.text, contentWidth() - 12);
            int w = getStringWidth(shown) + 12;
            // The cx > contentX() check keeps the first chip on a row from wrapping, so a
            // full-width chip takes a row by itself instead of causing an empty row.
            if (cx > contentX() && cx + w > right) {
                cx = contentX();
                cy += CHIP_STEP;
            }
            Draw.chip(ctx, font, shown, cx, cy, chip.textColor(), chip.fill(), chip.edge());
            // Chips are separated by a 4-pixel gap, which chipBlockHeight must add the same way.
            cx += w + 4;
        }
        drawFooter(ctx);
    }

    /** 一个状态 chip 的文本和配色；和 {@link #chipBlockHeight()} 共用一份清单保证行数对得上。 */
    private record Chip(String text, int textColor, int fill, int edge) {}

    /** 状态 chips 清单：区域状态、当前方案（如有）、发光核验（开启时）。 */
    private List<Chip> chips(ZoneManager zones, ZoneVerifier verify) {
        List<Chip> out = new ArrayList<>();

        boolean active = zones.hasZones();
        // The state chip is always present, so the chip list has at least one entry; it is green
        // when zones exist and dim white otherwise.
        out.add(new Chip(describeState(zones),
                active ? 0xFF4ADE80 : 0x99FFFFFF,
                active ? 0x2B4ADE80 : 0x12FFFFFF,
                active ? 0x8C4ADE80 : 0x1AFFFFFF));

        // This uses the same selection rules as the split action, so the chip names the placement
        // that split would use.
        SchematicPlacement placement = pickPlacement();
        if (placement != null) {
            out.add(new Chip(StringUtils.translate("zonefocus.gui.placement", placement.getName()),
                    0xFF7AA8F5, 0x387AA8F5, 0x8C7AA8F5));
        }

        if (verify.isHighlighting()) {
            out.add(new Chip(StringUtils.translate("zonefocus.gui.verify_state", verify.getSummary()),
                    0xFFFACC15, Theme.alpha(0xFFFACC15, 0.16F), Theme.alpha(0xFFFACC15, 0.5F)));
        }
        return out;
    }

    /** 流式换行后 chips 占的总高度（与绘制用同一套换行算法，行数一致）。 */
    private int chipBlockHeight() {
        int cx = contentX();
        int right = contentX() + contentWidth();
        // The count starts at one row because the state chip is always present.
        int rows = 1;
        for (Chip chip : chips(ZoneManager.getInstance(), ZoneVerifier.getInstance())) {
            int w = getStringWidth(Draw.fit(font, chip.text, contentWidth() - 12)) + 12;
            if (cx > contentX() && cx + w > right) {
                cx = contentX();
                rows++;
            }
            cx += w + 4;
        }
        // Example: two rows give 2*14 + 6 = 34 pixels reserved above the first action row.
        return rows * CHIP_STEP + 6;
    }

    private static String describeState(ZoneManager zones) {
        ZoneState s = zones.getState();
        ZoneBox active = zones.getActiveZone();
        // Zones without an active zone are reported as having no state, so the size code below
        // never sees a null box.
        if (!zones.hasZones() || active == null) {
            return Strings.plain("zonefocus.gui.state_none");
        }
        // The active box size is shown as X×Y×Z, for example 16×8×16.
        String box = active.sizeX() + "×" + active.sizeY() + "×" + active.sizeZ();
        return switch (s.kind) {
            case GRID -> StringUtils.translate("zonefocus.gui.state_grid",
                    s.nx + "×" + s.ny + "×" + s.nz, zones.getZoneCount(),
                    zones.getActiveIndex() + 1, box);
            case SUB_REGIONS -> StringUtils.translate("zonefocus.gui.state_sub_regions",
                    zones.getZoneCount(), zones.getActiveIndex() + 1, box);
            case MANUAL -> StringUtils.translate("zonefocus.gui.state_manual", box);
            case NONE -> Strings.plain("zonefocus.gui.state_none");
        };
    }
}
