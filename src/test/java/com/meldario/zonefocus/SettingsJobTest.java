/*
 * Drives the settings screen without the layer list mod. The first test opens it from the zone
 * screen, walks the tabs by clicking, and checks the saved config and the zone shown after
 * closing. The second flips gating options and counts disabled rows across all six tabs, which
 * allTabs() dumps by showing each tab in turn. count() counts how often a text occurs in a dump.
 */
package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldario.zonefocus.config.GuiZoneFocusConfigs;
import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.config.ZoneFocusDefaults;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
@InClient.WithoutLayerList
class SettingsJobTest {
    @Test
    void settingsFromTheZoneScreen() {
        // A placement with one extra sub-region gives the zone screen something to work on. The
        // two clicks reach the settings screen, whose tab buttons and first rows are then listed.
        String out = Client.run("""
                placement house 0 60 0 32 8 32
                subregion house second 40 60 0 50 68 10
                key LEFT_CONTROL,J
                click 20 128
                click 20 325
                frame
                screen""");
        for (String s : new String[] {"\"Counting\"", "\"Zones\"", "\"Rendering\"", "\"Marking\"", "\"Verification\"",
                "\"Hotkeys\"", "\"Zone Focus\" 104 79", "\"Blocks scanned per tick\""}) {
            assertTrue(out.contains("button " + s), s + "\n" + out);
        }
        // Marking tab, tool off
        out = Client.run("click 300 35\nclick 490 75\nframe\nscreen");
        // With the tool off, Tool reach is a disabled 432×30 row and its reason text is shown.
        assertTrue(out.contains("button \"Tool reach\" 104 89 432 30 disabled") && out.contains("The zone tool is off"), out);
        // Rendering: draw range at the track's middle; Hotkeys: nextZone to N; back, close, cycle
        out = Client.run("click 230 35\nclick 407 207\nclick 440 35\nclick 450 185\nkey N\nclick 510 345\nscreen\n"
                + "key ESCAPE\nconfig\nkey N\ntick\nrender");
        assertTrue(out.contains("screen com.meldario.zonefocus.gui.GuiZoneMain"), out);
        assertTrue(out.contains("\"zoneDrawRange\": 264") && out.contains("\"nextZone\": \"N\""), out);
        assertTrue(out.contains("\"Zone 2\""), out);
        // zoneFocus off, status clicked from the Hotkeys tab
        out = Client.run("key LEFT_CONTROL,J\nclick 20 325\nclick 490 89\nclick 440 35\nclick 150 345\nframe\nscreen");
        // The Zone Focus row is expected to be switched off, and the status button then names that
        // and shows the Count by zone row.
        assertTrue(out.contains("button \"Zone Focus is switched off\"") && out.contains("button \"Count by zone\""), out);
    }

    @Test
    void gatesDisableRowsWithTheirReason() {
        Client.start();
        ZoneFocusConfigs.TOOL_ENABLED.setBooleanValue(false);
        ZoneFocusConfigs.VERIFY_ENABLED.setBooleanValue(false);
        ZoneFocusConfigs.SHOW_ACTIVE_ZONE.setBooleanValue(false);
        ZoneFocusConfigs.SHOW_ALL_ZONES.setBooleanValue(false);
        String off = allTabs();
        // With the tool, verify and both zone box options off, 19 rows across the six tabs are
        // disabled, and each gate's reason appears.
        assertEquals(19, count(off, "432 30 disabled"), off);
        for (String s : new String[] {"The zone tool is off", "Verify is off", "No zone boxes are shown", "Needs Layer List"}) {
            assertTrue(off.contains(s), s);
        }
        ZoneFocusConfigs.TOOL_ENABLED.setBooleanValue(true);
        ZoneFocusConfigs.VERIFY_ENABLED.setBooleanValue(true);
        ZoneFocusConfigs.SHOW_ALL_ZONES.setBooleanValue(true);
        String on = allTabs();
        // only the rows that need the neighbour mod stay disabled
        assertEquals(2, count(on, "432 30 disabled"), on);
        // The two rows still disabled each show the Needs Layer List reason, and the budget note
        // that appears with the layer list is absent.
        assertEquals(2, count(on, "Needs Layer List"), on);
        assertFalse(on.contains("its own budget"), on);
        // resetEverything is called so the toggled options do not carry into later tests in the
        // same client.
        ZoneFocusDefaults.resetEverything();
        Minecraft.getInstance().gui.setScreen(null);
    }

    private static String allTabs() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // create(null, null) builds the screen with no parent, and showTab(i) selects tab i, 0
            // to 5, before it becomes the current screen.
            Minecraft.getInstance().gui.setScreen(GuiZoneFocusConfigs.create(null, null).showTab(i));
            out.append(Client.run("frame\nscreen"));
        }
        return out.toString();
    }

    private static int count(String text, String part) {
        // part is used as a regex, and limit -1 keeps trailing empty pieces, so a match at the
        // very end still counts. For example "a,b," split on "," gives 3 pieces, that is 2
        // matches.
        return text.split(part, -1).length - 1;
    }
}
