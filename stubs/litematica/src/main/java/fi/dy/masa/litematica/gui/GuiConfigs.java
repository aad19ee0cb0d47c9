// Stand-in for Litematica's config screen (not the real class): title and tab row only.
package fi.dy.masa.litematica.gui;

import fi.dy.masa.malilib.gui.GuiBase;

public class GuiConfigs extends GuiBase {
    private static final String[] TABS = {"All", "Generic", "Info Overlays", "Visuals", "Colors", "Hotkeys"};

    public GuiConfigs() { this.title = "Litematica Configs"; }

    @Override
    public void initGui() {
        super.initGui();
        TabRow.add(this, "All", TABS);
    }
}
