// Stand-in for Litematica's render layer screen (not the real class): title and tab row only.
package fi.dy.masa.litematica.gui;

import fi.dy.masa.malilib.gui.GuiBase;

public class GuiRenderLayer extends GuiBase {
    private static final String[] TABS = {"Configs", "Render Layers", "Placements"};

    public GuiRenderLayer() { this.title = "Render Layers"; }

    @Override
    public void initGui() {
        super.initGui();
        TabRow.add(this, "Render Layers", TABS);
    }
}
