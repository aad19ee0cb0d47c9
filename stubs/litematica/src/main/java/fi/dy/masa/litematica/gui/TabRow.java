// Part of the Litematica screen stand-ins (not a real class): the row of tab buttons.
package fi.dy.masa.litematica.gui;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import java.util.ArrayList;
import java.util.List;

final class TabRow {
    /** The selected tab is shown disabled; a click selects. */
    static void add(GuiBase gui, String selected, String... tabs) {
        List<ButtonBase> row = new ArrayList<>();
        int x = 10;
        for (String tab : tabs) {
            ButtonBase button = new ButtonBase(x, 26, gui.getStringWidth(tab) + 10, 20, tab);
            button.setEnabled(tab.equals(selected) == false);
            row.add(gui.addButton(button, (b, mouseButton) -> row.forEach(o -> o.setEnabled(o != b))));
            x += button.getWidth() + 2;
        }
    }
}
