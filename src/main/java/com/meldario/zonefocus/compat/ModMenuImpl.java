/*
 * Gives Mod Menu a config screen factory that clears Nav and then builds the settings screen with
 * Mod Menu's parent screen and a null second argument.
 */
package com.meldario.zonefocus.compat;

import com.meldario.zonefocus.gui.ZoneFocusScreens;
import com.meldario.zonefocus.shaded.ui.Nav;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModMenuImpl implements ModMenuApi
{
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory()
    {
        return parent -> {
            Nav.clear();
            return ZoneFocusScreens.settings(parent, null);
        };
    }
}
