/*
 * Builds the client-side settings screen on top of the shared ZoneFocusSettings instance. create
 * sets its parent and back-button label, highlighting the back button only for the zones label;
 * open passes the new screen and its parent to Nav.
 */
package com.meldario.zonefocus.config;

import com.meldario.zonefocus.shaded.ui.Nav;
import com.meldario.zonefocus.shaded.ui.SettingsScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class GuiZoneFocusConfigs extends SettingsScreen {
    public static final String ZONES_BACK_LABEL = "zonefocus.gui.parent.zones";

    private GuiZoneFocusConfigs() {
        super(ZoneFocusSettings.getInstance());
    }

    public static GuiZoneFocusConfigs create(@Nullable Screen parent, @Nullable String backLabelKey) {
        GuiZoneFocusConfigs screen = new GuiZoneFocusConfigs();
        screen.setParent(parent);
        screen.backLabel(backLabelKey);
        // Calling equals on the constant means a null backLabelKey gives false rather than an
        // exception.
        screen.highlightBack(ZONES_BACK_LABEL.equals(backLabelKey));
        return screen;
    }

    public static void open(@Nullable Screen parent, @Nullable String backLabelKey) {
        Nav.open(create(parent, backLabelKey), parent);
    }
}
