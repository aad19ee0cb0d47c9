/*
 * Checks which option ZoneFocusSettings.status() points to, and that settings opened from the
 * layer list screen are saved to both config files on close. status() renders the result as its
 * tab key and option name, or none when status() returns null.
 */
package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldario.zonefocus.compat.MaterialHudCompat;
import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.config.ZoneFocusSettings;
import com.meldario.zonefocus.shaded.ui.Model;
import fi.dy.masa.malilib.config.options.ConfigBoolean;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
class SettingsLayerListJobTest {
    @Test
    void statusOrder() {
        Client.start();
        MaterialHudCompat.markBroken();
        ZoneFocusConfigs.ENABLED.setBooleanValue(false);
        for (ConfigBoolean c : new ConfigBoolean[] {ZoneFocusConfigs.VERIFY_MISSING, ZoneFocusConfigs.VERIFY_WRONG_BLOCK,
                ZoneFocusConfigs.VERIFY_WRONG_STATE, ZoneFocusConfigs.VERIFY_EXTRA}) {
            c.setBooleanValue(false);
        }
        // Read in order, these assertions trace the priority. ENABLED off is reported first, on
        // the Counting tab. With it on and no placement, key and name are null. With a placement
        // and all four checks off, it points at verifyMissing. Turning verify off, or turning one
        // check back on, moves it to countByZone. A disabled placement gives the null pair again.
        assertEquals("zonefocus.gui.tab_counting zoneFocus", status());
        ZoneFocusConfigs.ENABLED.setBooleanValue(true);
        assertEquals("null null", status());
        Client.run("placement house 0 60 0 8 8 8");
        assertEquals("zonefocus.gui.tab_verification verifyMissing", status());
        ZoneFocusConfigs.VERIFY_ENABLED.setBooleanValue(false);
        assertEquals("zonefocus.gui.tab_counting countByZone", status());
        ZoneFocusConfigs.VERIFY_ENABLED.setBooleanValue(true);
        ZoneFocusConfigs.VERIFY_EXTRA.setBooleanValue(true);
        assertEquals("zonefocus.gui.tab_counting countByZone", status());
        Client.run("placement-enable house false");
        assertEquals("null null", status());
        Client.run("placement-enable house true");
        MaterialHudCompat.detect();
        // After markBroken, running detect() again leaves no status at all.
        assertEquals("none", status());
    }

    @Test
    void ownSettingsSaveOnCloseAndPushToTheNeighbour() {
        // Layer list's zone tab, "More zone settings" (ZoneFocusBridge.openOwnSettings)
        String out = Client.run("key LEFT_CONTROL,J\nclick 230 190\nframe\nscreen");
        // Opened from the layer list, the screen shows a Back button and the layer list budget
        // note instead of the Needs Layer List reason.
        assertTrue(out.contains("GuiZoneFocusConfigs") && out.contains("button \"Back\" 480 336 60 18 enabled"), out);
        assertTrue(out.contains("Layer List scans with its own budget") && !out.contains("Needs Layer List"), out);
        ZoneFocusConfigs.ZONE_DRAW_RANGE.setIntegerValue(300);
        out = Client.run("key ESCAPE\nscreen\nconfig");
        assertTrue(out.contains("screen com.meldario.layerlist.LayerListScreen"), out);
        // The text before the layerlist.json dump and the dump itself must both show a draw range
        // of 300.
        String[] files = out.split("config layerlist.json");
        assertTrue(files[0].contains("\"zoneDrawRange\": 300") && files[1].contains("\"zoneDrawRange\": 300"), out);
    }

    private static String status() {
        Model.Status s = ZoneFocusSettings.getInstance().status();
        return s == null ? "none" : s.tabKey() + " " + s.optionName();
    }
}
