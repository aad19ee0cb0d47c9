/*
 * Checks that with layerlist.apiVersion at 0 the zone screen header still shows the ▾ switcher and
 * lists Layer List. Clicking 100,12 opens the list, and clicking 100,26 hits the Layer List entry
 * drawn at 91,23, which opens its screen.
 */
package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
class ModSwitcherJobTest {
    @Test
    void switcherListsTheLayerListAndOpensItsScreen() {
        System.setProperty("layerlist.apiVersion", "0");
        String out = Client.run("placement p 0 60 0 16 4 16\nkey LEFT_CONTROL,J\nframe\nscreen\nclick 100 12\nframe\nscreen\n"
                + "click 100 26\nscreen");
        assertTrue(out.contains("text 91,10 Litematica Zone Focus \u25be"), out);
        assertTrue(out.contains("text 91,23 Layer List"), out);
        assertTrue(out.contains("click 100 26 left handled=true\n> screen\nscreen com.meldario.layerlist.LayerListScreen"), out);
    }
}
