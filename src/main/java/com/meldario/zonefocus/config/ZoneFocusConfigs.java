/*
 * Keeps the client settings in static malilib option objects plus plain static split fields, and
 * reads and writes them as one JSON file in the Fabric config directory. If that file is missing,
 * load copies options and split values from a donor file under other key names and returns without
 * saving. After a successful read, the stored settings revision decides which migration resets
 * run, and any file older than the current revision is written back upgraded. save, and
 * ZoneFocusDefaults.resetEverything through it, write the same static state.
 */
package com.meldario.zonefocus.config;

import com.google.common.collect.ImmutableList;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.dy.masa.malilib.config.ConfigUtils;
import fi.dy.masa.malilib.config.IConfigBase;
import fi.dy.masa.malilib.config.IConfigHandler;
import fi.dy.masa.malilib.config.options.ConfigBoolean;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.config.options.ConfigInteger;
import fi.dy.masa.malilib.hotkeys.KeyAction;
import fi.dy.masa.malilib.hotkeys.KeybindSettings;
import fi.dy.masa.malilib.util.data.json.JsonUtils;

import java.io.File;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class ZoneFocusConfigs implements IConfigHandler {
    private static final String CONFIG_FILE_NAME = "zonefocus.json";
    private static final String DONOR_FILE_NAME = "layerlist.json"; // read only
    /**
     * Written into every saved file and compared on load; a file without the key counts as
     * revision 1, and any file below this value is migrated and saved again.
     */
    private static final int SETTINGS_REVISION = 3;

    // General toggles
    public static final ConfigBoolean ENABLED = new ConfigBoolean("zoneFocus", true);
    public static final ConfigBoolean COUNT_BY_ZONE = new ConfigBoolean("countByZone", true);
    public static final ConfigBoolean SEARCH_WHOLE_ZONE = new ConfigBoolean("searchWholeZone", false);
    public static final ConfigBoolean IGNORE_LAYERS_IN_ZONE = new ConfigBoolean("ignoreLayersInZone", false);
    public static final ConfigBoolean CLIP_SCHEMATIC_RENDER = new ConfigBoolean("clipSchematicRender", true);
    public static final ConfigBoolean AUTO_ZONE_BY_POSITION = new ConfigBoolean("autoZoneByPosition", false);
    public static final ConfigBoolean AUTO_NEXT_WHEN_DONE = new ConfigBoolean("autoNextWhenDone", true);
    public static final ConfigBoolean SHOW_ACTIVE_ZONE = new ConfigBoolean("showActiveZone", true);
    public static final ConfigBoolean SHOW_ALL_ZONES = new ConfigBoolean("showAllZones", false);
    public static final ConfigBoolean SHOW_ZONE_LABELS = new ConfigBoolean("showZoneLabels", true);
    public static final ConfigBoolean ZONE_SEE_THROUGH = new ConfigBoolean("zoneSeeThrough", true);
    /**
     * The three numbers are default, minimum and maximum, so the draw range starts at 96 and stays
     * within 16 to 512.
     */
    public static final ConfigInteger ZONE_DRAW_RANGE = new ConfigInteger("zoneDrawRange", 96, 16, 512);

    // Selection tool
    public static final ConfigBoolean TOOL_ENABLED = new ConfigBoolean("toolEnabled", true);
    public static final ConfigBoolean TOOL_INVENTORY_BUTTON = new ConfigBoolean("toolInventoryButton", true);
    public static final ConfigBoolean TOOL_KEY_HINTS = new ConfigBoolean("toolKeyHints", true);
    public static final ConfigBoolean TOOL_CLAMP_TO_SCHEMATIC = new ConfigBoolean("toolClampToSchematic", true);
    public static final ConfigInteger TOOL_REACH = new ConfigInteger("toolReach", 128, 8, 512);
    /**
     * Starts at 250000 blocks per tick, within 10000 to 4000000.
     */
    public static final ConfigInteger SCAN_BLOCKS_PER_TICK = new ConfigInteger("scanBlocksPerTick", 250000, 10000, 4000000);

    // Verify
    public static final ConfigBoolean VERIFY_ENABLED = new ConfigBoolean("verifyZone", true);
    public static final ConfigBoolean VERIFY_MISSING = new ConfigBoolean("verifyMissing", true);
    public static final ConfigBoolean VERIFY_WRONG_BLOCK = new ConfigBoolean("verifyWrongBlocks", true);
    public static final ConfigBoolean VERIFY_WRONG_STATE = new ConfigBoolean("verifyWrongStates", true);
    public static final ConfigBoolean VERIFY_EXTRA = new ConfigBoolean("verifyExtraBlocks", true);
    public static final ConfigBoolean VERIFY_SEE_THROUGH = new ConfigBoolean("verifySeeThrough", true);
    public static final ConfigBoolean VERIFY_FILL = new ConfigBoolean("verifyFillBoxes", false);
    public static final ConfigInteger VERIFY_DRAW_RANGE = new ConfigInteger("verifyDrawRange", 64, 8, 256);
    public static final ConfigInteger VERIFY_MAX_MARKERS = new ConfigInteger("verifyMaxMarkers", 2000, 50, 20000);

    // Hotkeys
    private static final KeybindSettings EMPTY_OK = KeybindSettings.create(KeybindSettings.Context.INGAME, KeyAction.PRESS, false, true, false, true);
    public static final ConfigHotkey OPEN_SETTINGS = new ConfigHotkey("openSettings", "LEFT_CONTROL,J", EMPTY_OK);
    public static final ConfigHotkey OPEN_ZONE_LIST = new ConfigHotkey("openZoneList", "", EMPTY_OK);
    public static final ConfigHotkey NEXT_ZONE = new ConfigHotkey("nextZone", "", EMPTY_OK);
    public static final ConfigHotkey PREV_ZONE = new ConfigHotkey("prevZone", "", EMPTY_OK);
    public static final ConfigHotkey TOGGLE_TOOL = new ConfigHotkey("toggleTool", "", EMPTY_OK);
    public static final ConfigHotkey VERIFY_ZONE = new ConfigHotkey("verifyZoneKey", "LEFT_CONTROL,P", EMPTY_OK);

    /**
     * Only options in this list are read and written under "Options", copied from the donor's
     * "ZoneFocus" section, and reset by resetEverything, so a new option must be added here to
     * persist.
     */
    public static final List<IConfigBase> OPTIONS = ImmutableList.of(
            ENABLED, COUNT_BY_ZONE, CLIP_SCHEMATIC_RENDER, SEARCH_WHOLE_ZONE, IGNORE_LAYERS_IN_ZONE,
            AUTO_ZONE_BY_POSITION, AUTO_NEXT_WHEN_DONE, SHOW_ACTIVE_ZONE, SHOW_ALL_ZONES, SHOW_ZONE_LABELS,
            ZONE_SEE_THROUGH, ZONE_DRAW_RANGE,
            TOOL_ENABLED, TOOL_INVENTORY_BUTTON, TOOL_KEY_HINTS, TOOL_CLAMP_TO_SCHEMATIC, TOOL_REACH, SCAN_BLOCKS_PER_TICK,
            VERIFY_ENABLED, VERIFY_MISSING, VERIFY_WRONG_BLOCK, VERIFY_WRONG_STATE, VERIFY_EXTRA, VERIFY_SEE_THROUGH,
            VERIFY_FILL, VERIFY_DRAW_RANGE, VERIFY_MAX_MARKERS
    );

    /**
     * Hotkeys are stored under "Hotkeys" and are never taken from the donor file.
     */
    public static final List<ConfigHotkey> HOTKEYS = ImmutableList.of(
            OPEN_SETTINGS, OPEN_ZONE_LIST, NEXT_ZONE, PREV_ZONE, TOGGLE_TOOL, VERIFY_ZONE
    );

    // Auto-split grid dimensions
    public static int SPLIT_X = ZoneFocusDefaults.SPLIT_X;
    public static int SPLIT_Y = ZoneFocusDefaults.SPLIT_Y;
    public static int SPLIT_Z = ZoneFocusDefaults.SPLIT_Z;
    // Auto-split by size settings
    public static boolean SPLIT_BY_SIZE = ZoneFocusDefaults.SPLIT_BY_SIZE;
    public static int SPLIT_SIZE_X = ZoneFocusDefaults.SPLIT_SIZE_X;
    public static int SPLIT_SIZE_Y = ZoneFocusDefaults.SPLIT_SIZE_Y;
    public static int SPLIT_SIZE_Z = ZoneFocusDefaults.SPLIT_SIZE_Z;

    /**
     * Reads the own config file into the static options and split fields, falling back to the
     * donor file when it is absent, then applies revision migrations.
     */
    @Override
    public void load() {
        File configFile = new File(FabricLoader.getInstance().getConfigDir().toFile(), CONFIG_FILE_NAME);
        // The file must exist, be a regular file and be readable. Adopted donor values are not
        // saved here, so the donor is read again on each load until something calls save.
        if (!(configFile.exists() && configFile.isFile() && configFile.canRead())) {
            // No own config file yet: take over settings from the donor file.
            adoptMaterialHudSettings();
            return;
        }

        JsonElement element = JsonUtils.parseJsonFile(configFile.toPath());
        // An unparsable file or a non-object root leaves every value as it was and runs no
        // migration.
        if (element != null && element.isJsonObject()) {
            JsonObject root = element.getAsJsonObject();
            ConfigUtils.readConfigBase(root, "Options", OPTIONS);
            ConfigUtils.readConfigBase(root, "Hotkeys", HOTKEYS);
            // Missing split keys fall back to ZoneFocusDefaults.
            SPLIT_X = JsonUtils.getIntegerOrDefault(root, "split_x", ZoneFocusDefaults.SPLIT_X);
            SPLIT_Y = JsonUtils.getIntegerOrDefault(root, "split_y", ZoneFocusDefaults.SPLIT_Y);
            SPLIT_Z = JsonUtils.getIntegerOrDefault(root, "split_z", ZoneFocusDefaults.SPLIT_Z);
            SPLIT_BY_SIZE = JsonUtils.getBooleanOrDefault(root, "split_by_size", ZoneFocusDefaults.SPLIT_BY_SIZE);
            SPLIT_SIZE_X = JsonUtils.getIntegerOrDefault(root, "split_size_x", ZoneFocusDefaults.SPLIT_SIZE_X);
            SPLIT_SIZE_Y = JsonUtils.getIntegerOrDefault(root, "split_size_y", ZoneFocusDefaults.SPLIT_SIZE_Y);
            SPLIT_SIZE_Z = JsonUtils.getIntegerOrDefault(root, "split_size_z", ZoneFocusDefaults.SPLIT_SIZE_Z);

            // Traced: revision 1 runs both blocks (four resets, then save); revision 2 resets only
            // OPEN_ZONE_LIST and saves; revision 3 does neither.
            int settingsRevision = JsonUtils.getIntegerOrDefault(root, "settings_revision", 1);
            if (settingsRevision < 2) {
                // Migration from revision 1: restore these to their defaults.
                SEARCH_WHOLE_ZONE.resetToDefault();
                TOGGLE_TOOL.resetToDefault();
                VERIFY_ZONE.resetToDefault();
            }
            if (settingsRevision < SETTINGS_REVISION) {
                // Migration to revision 3: reset the zone list hotkey and save the upgraded file.
                OPEN_ZONE_LIST.resetToDefault();
                // Saving after the reads and resets writes the migrated values with
                // settings_revision 3, so these migrations do not run again on the next load.
                save();
            }
        }
    }

    /**
     * Copies the ZoneFocus options and split settings from the donor
     * config file, if it has a "ZoneFocus" section.
     */
    private static void adoptMaterialHudSettings() {
        File donor = new File(FabricLoader.getInstance().getConfigDir().toFile(), DONOR_FILE_NAME);
        if (!(donor.exists() && donor.isFile() && donor.canRead())) {
            return;
        }
        JsonElement element = JsonUtils.parseJsonFile(donor.toPath());
        if (element == null || !element.isJsonObject()) {
            return;
        }
        JsonObject root = element.getAsJsonObject();
        // Without this section the donor's zf_ split keys are ignored too, even if present.
        if (!root.has("ZoneFocus")) {
            return;
        }

        // Options come from the donor's "ZoneFocus" section, while the split values are top-level
        // keys prefixed "zf_"; a missing zf_ key gives the default, not the current value.
        ConfigUtils.readConfigBase(root, "ZoneFocus", OPTIONS);
        SPLIT_X = JsonUtils.getIntegerOrDefault(root, "zf_split_x", ZoneFocusDefaults.SPLIT_X);
        SPLIT_Y = JsonUtils.getIntegerOrDefault(root, "zf_split_y", ZoneFocusDefaults.SPLIT_Y);
        SPLIT_Z = JsonUtils.getIntegerOrDefault(root, "zf_split_z", ZoneFocusDefaults.SPLIT_Z);
        SPLIT_BY_SIZE = JsonUtils.getBooleanOrDefault(root, "zf_split_by_size", ZoneFocusDefaults.SPLIT_BY_SIZE);
        SPLIT_SIZE_X = JsonUtils.getIntegerOrDefault(root, "zf_split_size_x", ZoneFocusDefaults.SPLIT_SIZE_X);
        SPLIT_SIZE_Y = JsonUtils.getIntegerOrDefault(root, "zf_split_size_y", ZoneFocusDefaults.SPLIT_SIZE_Y);
        SPLIT_SIZE_Z = JsonUtils.getIntegerOrDefault(root, "zf_split_size_z", ZoneFocusDefaults.SPLIT_SIZE_Z);
    }

    @Override
    public void save() {
        File dir = FabricLoader.getInstance().getConfigDir().toFile();
        // Creates the config directory when it is missing; if mkdirs fails, the method returns and
        // nothing is written.
        if (!(dir.exists() && dir.isDirectory())) {
            if (!dir.mkdirs()) {
                return;
            }
        }

        // A fresh object is built each time, so the file holds exactly these keys and anything
        // else in the previous file is dropped. The key names must match the ones load reads.
        JsonObject root = new JsonObject();
        ConfigUtils.writeConfigBase(root, "Options", OPTIONS);
        ConfigUtils.writeConfigBase(root, "Hotkeys", HOTKEYS);
        // Always the current revision, which is how a migrated file stops being migrated.
        root.addProperty("settings_revision", SETTINGS_REVISION);
        root.addProperty("split_x", SPLIT_X);
        root.addProperty("split_y", SPLIT_Y);
        root.addProperty("split_z", SPLIT_Z);
        root.addProperty("split_by_size", SPLIT_BY_SIZE);
        root.addProperty("split_size_x", SPLIT_SIZE_X);
        root.addProperty("split_size_y", SPLIT_SIZE_Y);
        root.addProperty("split_size_z", SPLIT_SIZE_Z);

        JsonUtils.writeJsonToFile(root, new File(dir, CONFIG_FILE_NAME).toPath());
    }

}
