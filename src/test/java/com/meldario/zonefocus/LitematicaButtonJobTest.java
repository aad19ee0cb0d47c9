/*
 * Checks the Zone Focus tab that the mod adds to Litematica's config screen and its Mod Menu
 * entry, both of which open the layer list screen. It also checks where LitematicaSlots places
 * that tab among other addons. x() places the tab for a given addon order and returns its x, and
 * allX() reads where the All tab ended up.
 */
package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldario.zonefocus.config.ZoneFocusSettings;
import com.meldario.zonefocus.shaded.ui.LitematicaSlots;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.util.GuiUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
class LitematicaButtonJobTest {
    @Test
    void litematicaButtonAndModMenuOpenTheSettingsAndBackReturns() {
        // Once the world loads and 70 ticks pass, no screen is open. 470,35 lies inside the Zone
        // Focus button reported at 428,26 with size 86×20. 30,340 is clicked on the layer list
        // screen and is expected to return to GuiConfigs.
        String out = Client.run("world w\ntick 70\nscreen\nlitematica configs\nscreen\nclick 470 35\nscreen\nclick 30 340\n"
                + "screen\nmodmenu\nkey ESCAPE\nscreen");
        assertTrue(out.contains("> tick 70\nticked 70\n> screen\nscreen none"), out);
        assertTrue(out.contains("button \"Zone Focus\" 428 26 86 20 enabled"), out);
        assertTrue(out.contains("click 470 35 left handled=true\n> screen\nscreen com.meldario.layerlist.LayerListScreen"), out);
        assertTrue(out.contains("button \"Back to Litematica\""), out);
        assertTrue(out.contains("click 30 340 left handled=true\n> screen\nscreen fi.dy.masa.litematica.gui.GuiConfigs"), out);
        assertTrue(out.contains("modmenu com.meldario.zonefocus.compat.ModMenuImpl com.meldario.layerlist.LayerListScreen"), out);
        assertTrue(out.contains("screen com.terraformersmc.modmenu.gui.ModsScreen"), out);
    }

    /**
     * The call can move the All button as well as create the tab, so allX() is read after it.
     */
    private static int x(GuiBase screen, boolean all, String... order) {
        return LitematicaSlots.addonTabButton(screen, "Zone Focus", ZoneFocusSettings.ICON, all, order, "zonefocus").getX();
    }

    private static int allX(GuiBase screen) {
        // Returns -1 when no button displays All.
        return screen.getButtons().stream().filter(b -> "All".equals(b.getDisplayString())).findFirst().map(ButtonBase::getX).orElse(-1);
    }

    @Test
    void slotsCountOnlyTheLoadedAddons() {
        Client.run("litematica layers");
        assertFalse(LitematicaSlots.hasAllTab(GuiUtils.getCurrentScreen()));
        Client.run("litematica configs");
        GuiBase configs = (GuiBase) GuiUtils.getCurrentScreen();
        assertTrue(LitematicaSlots.hasAllTab(configs));
        // Slots step by 88 pixels, the 86-pixel tab width plus 2. With ghostalpha listed ahead of
        // zonefocus the tab stays at 340, the same as with nothing ahead. With layerlist ahead it
        // moves to 428, and All always sits one step after the tab.
        assertEquals(340, x(configs, true, "ghostalpha", "zonefocus", "easyplacefixplus"));
        assertEquals(428, allX(configs));
        assertEquals(428, x(configs, true, "layerlist", "zonefocus", "ghostalpha"));
        assertEquals(516, allX(configs));
        assertEquals(340, x(configs, true, "zonefocus", "layerlist"));
        assertEquals(428, x(configs, false, "layerlist"));
        assertEquals(516, allX(configs));
    }
}
