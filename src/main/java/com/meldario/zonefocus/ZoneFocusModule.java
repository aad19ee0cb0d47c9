/*
 * Tells the rest of the mod whether it is switched on, reading the ENABLED option on every call so
 * changes apply right away.
 */
package com.meldario.zonefocus;

import com.meldario.zonefocus.config.ZoneFocusConfigs;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ZoneFocusModule
{
    private ZoneFocusModule() {}

    public static boolean isEnabled()
    {
        return ZoneFocusConfigs.ENABLED.getBooleanValue();
    }
}
