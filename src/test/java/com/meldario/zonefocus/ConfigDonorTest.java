/*
 * Checks that, with no zonefocus.json present, the client takes options and split settings from a
 * layerlist.json donor file but leaves its hotkeys unset.
 */
package com.meldario.zonefocus;

import static com.meldario.zonefocus.config.ZoneFocusConfigs.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
class ConfigDonorTest {
    @Test
    void donorOptionsAndSplitsAreAdoptedButNotItsHotkeys() throws Exception {
        Path dir = Files.createDirectories(Client.gameDir().resolve("config"));
        // The donor has a ZoneFocus option group, a Hotkeys group and top-level zf_split keys.
        // Split values it does not set (the Y count and the X size) are expected to come out as 2
        // and 16.
        Files.writeString(dir.resolve("layerlist.json"), "{\"ZoneFocus\":{\"showAllZones\":true,\"zoneDrawRange\":200},"
                + "\"Hotkeys\":{\"nextZone\":\"N\"},\"zf_split_x\":4,\"zf_split_by_size\":true,\"zf_split_size_y\":3}");
        // The config command's output must report zonefocus.json as absent, so the asserted values
        // can only have come from the donor.
        String out = Client.run("tick\nconfig");
        assertTrue(SHOW_ALL_ZONES.getBooleanValue());
        assertEquals(200, ZONE_DRAW_RANGE.getIntegerValue());
        assertEquals(4, SPLIT_X);
        assertEquals(2, SPLIT_Y);
        assertTrue(SPLIT_BY_SIZE);
        assertEquals(3, SPLIT_SIZE_Y);
        assertEquals(16, SPLIT_SIZE_X);
        assertEquals("", NEXT_ZONE.getKeybind().getStringValue());
        assertTrue(out.contains("config zonefocus.json absent"), out);
    }
}
