/*
 * Exercises ZoneFocusConfigs load and save against config/zonefocus.json inside a running client:
 * first start, migration by settings revision, an unparsable file, a save and load round trip, and
 * the full reset. Methods run in name order because both share the static config fields.
 */
package com.meldario.zonefocus;

import static com.meldario.zonefocus.config.ZoneFocusConfigs.*;
import static org.junit.jupiter.api.Assertions.*;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.config.ZoneFocusDefaults;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
@TestMethodOrder(MethodOrderer.MethodName.class)
class ConfigFileTest {
    private static Path file() {
        return Client.gameDir().resolve("config/zonefocus.json");
    }

    /**
     * Writes the text as zonefocus.json, loads it, and returns what the file holds afterwards, so
     * a test can see whether loading rewrote it.
     */
    private static String load(String json) throws Exception {
        Files.writeString(file(), json);
        new ZoneFocusConfigs().load();
        return Files.readString(file());
    }

    @Test
    void a_firstStartWritesNothingAndMigrationsFollowTheRevision() throws Exception {
        assertTrue(Client.run("tick\nconfig").contains("config zonefocus.json absent"));
        assertTrue(ENABLED.getBooleanValue());
        Files.createDirectories(file().getParent());

        // A revision 2 file keeps its option and the toggleTool and verifyZoneKey hotkeys, loses
        // openZoneList, and is rewritten at revision 3.
        String saved = load("{\"Options\":{\"searchWholeZone\":true},\"settings_revision\":2,"
                + "\"Hotkeys\":{\"toggleTool\":\"T\",\"openZoneList\":\"L\",\"verifyZoneKey\":\"V\"}}");
        assertTrue(SEARCH_WHOLE_ZONE.getBooleanValue());
        assertEquals("T", TOGGLE_TOOL.getKeybind().getStringValue());
        assertEquals("V", VERIFY_ZONE.getKeybind().getStringValue());
        assertEquals("", OPEN_ZONE_LIST.getKeybind().getStringValue());
        assertTrue(saved.contains("\"settings_revision\": 3"), saved);

        // A file already at revision 3 loads without being rewritten and keeps its hotkey.
        String current = "{\"Hotkeys\":{\"openZoneList\":\"L\"},\"settings_revision\":3}";
        assertEquals(current, load(current));
        assertEquals("L", OPEN_ZONE_LIST.getKeybind().getStringValue());

        // Truncated JSON leaves the file as written, and values held before the load (SPLIT_X 7,
        // the L hotkey) survive it.
        SPLIT_X = 7;
        assertEquals("{\"Options\":", load("{\"Options\":"));
        assertEquals(7, SPLIT_X);
        assertEquals("L", OPEN_ZONE_LIST.getKeybind().getStringValue());
    }

    @Test
    void b_saveWritesWhatLoadReadsAndResetSaves() throws Exception {
        Files.createDirectories(file().getParent());
        TOOL_REACH.setIntegerValue(40);
        NEXT_ZONE.getKeybind().setValueFromString("N");
        SPLIT_Z = 5;
        SPLIT_BY_SIZE = true;
        SPLIT_SIZE_X = 9;
        // The split numbers are plain static fields, yet save and load carry them along with the
        // option and hotkey entries.
        new ZoneFocusConfigs().save();
        TOOL_REACH.resetToDefault();
        NEXT_ZONE.resetToDefault();
        SPLIT_Z = SPLIT_SIZE_X = 1;
        SPLIT_BY_SIZE = false;
        new ZoneFocusConfigs().load();
        assertEquals(40, TOOL_REACH.getIntegerValue());
        assertEquals("N", NEXT_ZONE.getKeybind().getStringValue());
        assertEquals(5, SPLIT_Z);
        assertTrue(SPLIT_BY_SIZE);
        assertEquals(9, SPLIT_SIZE_X);

        // resetEverything both restores defaults (reach 128, Z split 2) and saves them: the values
        // changed afterwards return to those defaults on the next load.
        ZoneFocusDefaults.resetEverything();
        assertEquals(128, TOOL_REACH.getIntegerValue());
        assertEquals(2, SPLIT_Z);
        TOOL_REACH.setIntegerValue(40);
        NEXT_ZONE.getKeybind().setValueFromString("N");
        SPLIT_SIZE_X = 1;
        new ZoneFocusConfigs().load();
        assertEquals(128, TOOL_REACH.getIntegerValue());
        assertEquals("", NEXT_ZONE.getKeybind().getStringValue());
        assertEquals(16, SPLIT_SIZE_X);
        assertFalse(SPLIT_BY_SIZE);
    }
}
