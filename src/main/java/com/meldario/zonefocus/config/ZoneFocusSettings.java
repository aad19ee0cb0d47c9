/*
 * Describes this mod's settings page as one shared object. It reports the mod's identity, builds
 * tabs of sections and options bound to `ZoneFocusConfigs` values, and works out a status line
 * from the current config and the loaded Litematica placements. Options that depend on other
 * settings are greyed out by gate methods, which return a `Model.Reason` when the option is
 * unavailable and `null` when it is usable. Saving writes the local config first and then syncs
 * the shared options.
 */
package com.meldario.zonefocus.config;

import com.meldario.zonefocus.compat.MaterialHudCompat;
import com.meldario.zonefocus.render.ZoneRenderer;
import com.meldario.zonefocus.shaded.ui.Model;
import com.meldario.zonefocus.shaded.ui.Num;
import com.meldario.zonefocus.shaded.ui.Paint;
import com.meldario.zonefocus.shaded.ui.SettingsModel;
import com.meldario.zonefocus.shaded.ui.SharedOptions;
import com.meldario.zonefocus.shaded.ui.Strings;
import com.meldario.zonefocus.shaded.ui.Ui;
import com.meldario.zonefocus.shaded.ui.Values;
import com.meldario.zonefocus.verify.ZoneVerifier;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.render.GuiContext;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * The {@link SettingsModel} describing this mod's settings page: its tabs, options, gates and status line.
 * The tab list is built once on first access and cached.
 */
@Environment(EnvType.CLIENT)
public final class ZoneFocusSettings implements SettingsModel {

    public static final String MOD_ID = "zonefocus";
    public static final String MOD_NAME = "Litematica Zone Focus";
    /**
     * The name passed as `maliModName()` is the same string as `MOD_NAME`.
     */
    public static final String MALI_MOD_NAME = MOD_NAME;
    /**
     * Icon texture path under this mod's own namespace, returned by `icon()`.
     */
    public static final Identifier ICON = Identifier.fromNamespaceAndPath(MOD_ID, "textures/gui/mod_icon.png");

    /**
     * Mod id checked through `FabricLoader` in `neighbourPresent()`. It decides the API-mismatch
     * status and the budget tooltip.
     */
    private static final String NEIGHBOUR_MOD_ID = "layerlist";

    /**
     * Handle on options shared with the class named by this string. `save()` pushes
     * `ZoneFocusConfigs.OPTIONS` through it and then asks it to save the sibling side.
     */
    private static final SharedOptions HUD_SHARED =
            SharedOptions.of("com.meldario.layerlist.compat.ZoneFocusBridge");

    /**
     * Created eagerly. The constructor is private, so this is the only instance the class itself
     * makes.
     */
    private static final ZoneFocusSettings INSTANCE = new ZoneFocusSettings();

    /**
     * Stays `null` until the first `tabs()` call and then holds the built list.
     */
    private @Nullable List<Model.Tab> tabs;

    private ZoneFocusSettings() {
    }

    public static ZoneFocusSettings getInstance() {
        return INSTANCE;
    }

    @Override public String modName() { return MOD_NAME; }
    @Override public String modId() { return MOD_ID; }
    @Override public String maliModName() { return MALI_MOD_NAME; }
    @Override public Identifier icon() { return ICON; }

    @Override
    public List<Model.Tab> tabs() {
        // Built only once: gates, swatches, tips and warnings are given as suppliers, so they are
        // read when the model asks rather than fixed at build time. That is why the list need not
        // be rebuilt after config changes.
        if (tabs == null) tabs = buildTabs();
        return tabs;
    }

    // Saves our config, then pushes the shared options to the Layer List bridge and saves its side too.
    @Override
    public void save() {
        // A fresh `ZoneFocusConfigs` instance is made for each save.
        new ZoneFocusConfigs().save();
        HUD_SHARED.push(ZoneFocusConfigs.OPTIONS);
        HUD_SHARED.saveSibling();
    }

    @Override
    public void resetAll() {
        // Resetting is handed off wholly to `ZoneFocusDefaults`.
        ZoneFocusDefaults.resetEverything();
    }

    @Override
    public @Nullable Model.Status status() {
        // The checks run in a fixed order, and the first match is the only status shown. For
        // example, with the module off and no placement loaded, only the disabled status appears.
        // The last two arguments are a tab key and an option name from `buildTabs`.
        if (!ZoneFocusConfigs.ENABLED.getBooleanValue()) {
            return new Model.Status(text("status.disabled"),
                    0xFFE0902E, "zonefocus.gui.tab_counting", "zoneFocus");
        }
        // Uses `Strings.t` rather than `text()`, and passes no tab or option, so this status
        // points nowhere on the page.
        if (!hasEnabledPlacement()) {
            return new Model.Status(Strings.t("status.no_schematic"),
                    0xFFE0902E, null, null);
        }
        // The same condition drives the warning on the "verify_what" section, so the status line
        // and the section warning agree.
        if (ZoneFocusConfigs.VERIFY_ENABLED.getBooleanValue() && noVerifyCategory()) {
            return new Model.Status(text("warn.no_verify_category"),
                    0xFFE0902E, "zonefocus.gui.tab_verification", "verifyMissing");
        }
        // `isIntegrated()` is only consulted when the neighbour mod is loaded.
        if (neighbourPresent() && !MaterialHudCompat.isIntegrated()) {
            // The only status here that uses a different colour from the other three.
            return new Model.Status(text("status.api_mismatch"),
                    0xFF9B7FE0, "zonefocus.gui.tab_counting", "countByZone");
        }
        // `null` means no status line.
        return null;
    }

    // ------------------------------------------------------------------
    // Options

    private static List<Model.Tab> buildTabs() {
        // Tabs, sections and options appear in the order they are added here.
        List<Model.Tab> tabs = new ArrayList<>();

        // `countByZone` and `searchWholeZone` are gated on `neighbourGate`. `scanBlocksPerTick`
        // uses a log-scaled slider and shows the budget tip only when the neighbour mod is loaded.
        tabs.add(new Model.Tab("zonefocus.gui.tab_counting")
                .add(new Model.Section("zonefocus.section.module").note("zonefocus.section.module.note")
                        .add(Model.Option.toggle("zoneFocus", Values.of(ZoneFocusConfigs.ENABLED))))
                .add(new Model.Section("zonefocus.section.what_to_count")
                        .add(Model.Option.toggle("countByZone", Values.of(ZoneFocusConfigs.COUNT_BY_ZONE))
                                .gate(ZoneFocusSettings::neighbourGate))
                        .add(Model.Option.toggle("ignoreLayersInZone", Values.of(ZoneFocusConfigs.IGNORE_LAYERS_IN_ZONE)))
                        .add(Model.Option.toggle("searchWholeZone", Values.of(ZoneFocusConfigs.SEARCH_WHOLE_ZONE))
                                .gate(ZoneFocusSettings::neighbourGate)))
                .add(new Model.Section("zonefocus.section.performance")
                        .add(Model.Option.integer("scanBlocksPerTick", Values.of(ZoneFocusConfigs.SCAN_BLOCKS_PER_TICK),
                                        Num.Scale.LOG)
                                .foreignTip(ZoneFocusSettings::budgetTip))));

        // The two auto-switch toggles have no gates, so they are always editable.
        tabs.add(new Model.Tab("zonefocus.gui.tab_zones")
                .add(new Model.Section("zonefocus.section.auto_switch")
                        .add(Model.Option.toggle("autoZoneByPosition", Values.of(ZoneFocusConfigs.AUTO_ZONE_BY_POSITION)))
                        .add(Model.Option.toggle("autoNextWhenDone", Values.of(ZoneFocusConfigs.AUTO_NEXT_WHEN_DONE)))));

        // Box toggles show swatches taken from `ZoneRenderer` colours. The child options below
        // them need at least one box toggle on, via `boxesGate`. The range preview is scaled to
        // the config's own maximum.
        tabs.add(new Model.Tab("zonefocus.gui.tab_rendering")
                .add(new Model.Section("zonefocus.section.schematic")
                        .add(Model.Option.toggle("clipSchematicRender", Values.of(ZoneFocusConfigs.CLIP_SCHEMATIC_RENDER))))
                .add(new Model.Section("zonefocus.section.zone_boxes")
                        .add(Model.Option.toggle("showActiveZone", Values.of(ZoneFocusConfigs.SHOW_ACTIVE_ZONE))
                                .swatch(ZoneRenderer::activeColor))
                        .add(Model.Option.toggle("showAllZones", Values.of(ZoneFocusConfigs.SHOW_ALL_ZONES))
                                .swatch(ZoneRenderer::doneColor))
                        .add(Model.Option.toggle("showZoneLabels", Values.of(ZoneFocusConfigs.SHOW_ZONE_LABELS))
                                .child().gate(ZoneFocusSettings::boxesGate))
                        .add(Model.Option.toggle("zoneSeeThrough", Values.of(ZoneFocusConfigs.ZONE_SEE_THROUGH))
                                .child().gate(ZoneFocusSettings::boxesGate))
                        .add(Model.Option.integer("zoneDrawRange", Values.of(ZoneFocusConfigs.ZONE_DRAW_RANGE), Num.Scale.LINEAR)
                                .child().gate(ZoneFocusSettings::boxesGate)
                                .preview(new RangePreview(ZoneFocusConfigs.ZONE_DRAW_RANGE.getMaxIntegerValue())))));

        // All tool options after `toolEnabled` are children gated on that toggle through
        // `toolGate`.
        tabs.add(new Model.Tab("zonefocus.gui.tab_marking")
                .add(new Model.Section("zonefocus.section.tool")
                        .add(Model.Option.toggle("toolEnabled", Values.of(ZoneFocusConfigs.TOOL_ENABLED)))
                        .add(Model.Option.integer("toolReach", Values.of(ZoneFocusConfigs.TOOL_REACH), Num.Scale.LINEAR)
                                .child().gate(ZoneFocusSettings::toolGate))
                        .add(Model.Option.toggle("toolClampToSchematic", Values.of(ZoneFocusConfigs.TOOL_CLAMP_TO_SCHEMATIC))
                                .child().gate(ZoneFocusSettings::toolGate)))
                .add(new Model.Section("zonefocus.section.tool_ui")
                        .add(Model.Option.toggle("toolInventoryButton", Values.of(ZoneFocusConfigs.TOOL_INVENTORY_BUTTON))
                                .child().gate(ZoneFocusSettings::toolGate))
                        .add(Model.Option.toggle("toolKeyHints", Values.of(ZoneFocusConfigs.TOOL_KEY_HINTS))
                                .child().gate(ZoneFocusSettings::toolGate))));

        // Each category toggle shows its category colour from `ZoneVerifier`. All options under
        // the master toggle are gated by `verifyGate`.
        tabs.add(new Model.Tab("zonefocus.gui.tab_verification")
                .add(new Model.Section("zonefocus.section.verify_mode")
                        .add(Model.Option.toggle("verifyZone", Values.of(ZoneFocusConfigs.VERIFY_ENABLED))))
                .add(new Model.Section("zonefocus.section.verify_what")
                        // Warns when verification is on but no category is selected.
                        .warning(() -> ZoneFocusConfigs.VERIFY_ENABLED.getBooleanValue() && noVerifyCategory()
                                ? text("warn.no_verify_category") : null)
                        .add(Model.Option.toggle("verifyMissing", Values.of(ZoneFocusConfigs.VERIFY_MISSING))
                                .child().gate(ZoneFocusSettings::verifyGate).swatch(ZoneVerifier.Category.MISSING::color))
                        .add(Model.Option.toggle("verifyWrongBlocks", Values.of(ZoneFocusConfigs.VERIFY_WRONG_BLOCK))
                                .child().gate(ZoneFocusSettings::verifyGate).swatch(ZoneVerifier.Category.WRONG_BLOCK::color))
                        .add(Model.Option.toggle("verifyWrongStates", Values.of(ZoneFocusConfigs.VERIFY_WRONG_STATE))
                                .child().gate(ZoneFocusSettings::verifyGate).swatch(ZoneVerifier.Category.WRONG_STATE::color))
                        .add(Model.Option.toggle("verifyExtraBlocks", Values.of(ZoneFocusConfigs.VERIFY_EXTRA))
                                .child().gate(ZoneFocusSettings::verifyGate).swatch(ZoneVerifier.Category.EXTRA::color)))
                .add(new Model.Section("zonefocus.section.verify_look")
                        .add(Model.Option.toggle("verifySeeThrough", Values.of(ZoneFocusConfigs.VERIFY_SEE_THROUGH))
                                .child().gate(ZoneFocusSettings::verifyGate))
                        .add(Model.Option.toggle("verifyFillBoxes", Values.of(ZoneFocusConfigs.VERIFY_FILL))
                                .child().gate(ZoneFocusSettings::verifyGate))
                        .add(Model.Option.integer("verifyDrawRange", Values.of(ZoneFocusConfigs.VERIFY_DRAW_RANGE), Num.Scale.LINEAR)
                                .child().gate(ZoneFocusSettings::verifyGate)
                                .preview(new RangePreview(ZoneFocusConfigs.VERIFY_DRAW_RANGE.getMaxIntegerValue())))
                        .add(Model.Option.integer("verifyMaxMarkers", Values.of(ZoneFocusConfigs.VERIFY_MAX_MARKERS), Num.Scale.LOG)
                                .child().gate(ZoneFocusSettings::verifyGate))));

        // Screen keys use a fixed swatch colour. Zone keys reuse the active-zone colour.
        // `toggleTool` and `verifyZoneKey` follow the same gates as their features.
        tabs.add(new Model.Tab("zonefocus.gui.tab_hotkeys")
                .add(new Model.Section("zonefocus.section.screens").note("zonefocus.section.screens.note")
                        .add(key("openSettings", ZoneFocusConfigs.OPEN_SETTINGS).swatch(() -> 0xFF7AA8F5))
                        .add(key("openZoneList", ZoneFocusConfigs.OPEN_ZONE_LIST).swatch(() -> 0xFF7AA8F5)))
                .add(new Model.Section("zonefocus.section.actions")
                        .add(key("toggleTool", ZoneFocusConfigs.TOGGLE_TOOL).swatch(() -> 0xFF4ADE80)
                                .gate(ZoneFocusSettings::toolGate))
                        .add(key("nextZone", ZoneFocusConfigs.NEXT_ZONE).swatch(ZoneRenderer::activeColor))
                        .add(key("prevZone", ZoneFocusConfigs.PREV_ZONE).swatch(ZoneRenderer::activeColor))
                        .add(key("verifyZoneKey", ZoneFocusConfigs.VERIFY_ZONE).swatch(() -> 0xFFFACC15)
                                .gate(ZoneFocusSettings::verifyGate))));

        return tabs;
    }

    /**
     * Binds the option both to the hotkey's value and to its keybind, from the same
     * `ConfigHotkey`.
     */
    private static Model.Option key(String name, ConfigHotkey config) {
        return Model.Option.keybind(name, Values.of(config), Values.keybind(config));
    }

    // ------------------------------------------------------------------
    // Gates: each returns why an option is disabled, or null when it is available.

    private static @Nullable Model.Reason neighbourGate() {
        // Available only while `MaterialHudCompat` reports integration. This is the only gate
        // passing `true` as the second `Reason` argument; the others pass `false`.
        return MaterialHudCompat.isIntegrated() ? null
                : new Model.Reason(text("gate.needs_material_hud"), true);
    }

    private static @Nullable Model.Reason verifyGate() {
        // Verification sub-options are usable only while the master verify toggle is on.
        return ZoneFocusConfigs.VERIFY_ENABLED.getBooleanValue() ? null
                : new Model.Reason(text("gate.verify_off"), false);
    }

    private static @Nullable Model.Reason toolGate() {
        // Tool sub-options and the `toggleTool` key are usable only while the tool toggle is on.
        return ZoneFocusConfigs.TOOL_ENABLED.getBooleanValue() ? null
                : new Model.Reason(text("gate.tool_off"), false);
    }

    private static @Nullable Model.Reason boxesGate() {
        // Open if either box toggle is on. For example, with `showActiveZone` off and
        // `showAllZones` on, this returns `null`, and labels, see-through and draw range stay
        // editable.
        return ZoneFocusConfigs.SHOW_ACTIVE_ZONE.getBooleanValue() || ZoneFocusConfigs.SHOW_ALL_ZONES.getBooleanValue()
                ? null : new Model.Reason(text("gate.no_boxes"), false);
    }

    private static List<String> budgetTip() {
        // Empty list when the neighbour mod is absent, so no extra tooltip lines are added.
        return neighbourPresent()
                ? List.of(Strings.t("tip.budgets_add_up")) : List.of();
    }

    private static boolean neighbourPresent() {
        // Asked of Fabric's loader on each call, not cached.
        return FabricLoader.getInstance().isModLoaded(NEIGHBOUR_MOD_ID);
    }

    private static boolean noVerifyCategory() {
        // True only when all four category toggles are off. Turning any one on clears both the
        // status and the section warning.
        return !ZoneFocusConfigs.VERIFY_MISSING.getBooleanValue()
                && !ZoneFocusConfigs.VERIFY_WRONG_BLOCK.getBooleanValue()
                && !ZoneFocusConfigs.VERIFY_WRONG_STATE.getBooleanValue()
                && !ZoneFocusConfigs.VERIFY_EXTRA.getBooleanValue();
    }

    /** Whether any schematic placement is currently enabled. */
    private static boolean hasEnabledPlacement() {
        // Returns at the first enabled placement. An empty placement list, or one where none are
        // enabled, gives `false`.
        try {
            for (SchematicPlacement placement :
                    DataManager.getSchematicPlacementManager().getAllSchematicsPlacements()) {
                if (placement.isEnabled()) return true;
            }
            return false;
        } catch (RuntimeException | LinkageError e) {
            // Fail open: report a placement when Litematica's data can't be read.
            return true;
        }
    }

    // ------------------------------------------------------------------
    // Text: plain localized strings under the "zonefocus.ui." prefix.

    private static String text(String suffix) {
        // Builds the full key from the suffix. For example, `text("gate.tool_off")` looks up
        // `"zonefocus.ui.gate.tool_off"`.
        return Strings.plain("zonefocus.ui." + suffix);
    }

    // ------------------------------------------------------------------
    // In-panel preview of a draw range: a bar showing the value against the slider's maximum.

    private record RangePreview(int maxRange) implements Model.Preview {
        /**
         * Bar size in pixels. `WIDTH` is also the width reported to the panel through `width()`.
         */
        private static final int WIDTH = 24;
        private static final int HEIGHT = 4;

        @Override public int width() { return WIDTH; }

        @Override
        public void draw(GuiContext ctx, int x, int rowTop, Model.Option option) {
            // Options without a numeric value get no bar.
            if (option.number == null) return;
            // The bar is drawn 8 pixels below the top of the row.
            int y = rowTop + 8;
            // The cast to float keeps the fraction for rounding. For example, value 30 with max
            // 200 gives 24 × 30 / 200 = 3.6, which rounds to 4. Integer division would give 3.
            int fill = Math.round((float) (WIDTH * option.number.get()) / maxRange);
            // A faint full-width track is drawn first, so the filled part sits on top of it.
            Paint.rect(ctx, x, y, WIDTH, HEIGHT, 0x18FFFFFF);
            // `Math.max(1, fill)` keeps at least one pixel of fill visible even when the value
            // rounds to zero.
            Paint.rect(ctx, x, y, Math.max(1, fill), HEIGHT, Ui.alpha(0xFF4FA3FF, 0.6f));
        }
    }
}
