/*
 * Checks, with no layer list mod, that Fabric loads zonefocus and that Ctrl+J is taken as a
 * hotkey. The screen it opens must be GuiZoneMain with ten buttons and a header without the ▾
 * switcher mark.
 */
package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
@InClient.WithoutLayerList
class StartTest {
    @Test
    void clientLoadsTheModAndTheSettingsKeyOpensItsScreen() {
        String out = Client.run("key LEFT_CONTROL,J\nframe\nscreen");
        assertTrue(FabricLoader.getInstance().isModLoaded("zonefocus"));
        assertTrue(out.contains("key J hotkey\n") && out.contains("screen com.meldario.zonefocus.gui.GuiZoneMain "), out);
        // the eight actions, Settings and Back
        assertEquals(10, out.lines().filter(line -> line.startsWith("button ")).count(), out);
        // the only mod of the kit: no mod switcher in the header
        assertTrue(out.contains("text 8,20 Zone Focus") && !out.contains("\u25be"), out);
    }
}
