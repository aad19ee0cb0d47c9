package com.meldario.zonefocus.compat;

import com.meldario.zonefocus.config.GuiZoneFocusConfigs;
import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.zone.ZoneActions;

import fi.dy.masa.malilib.config.IConfigBase;
import fi.dy.masa.malilib.util.GuiUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jetbrains.annotations.Nullable;

/**
 * Bridge API that lets other client mods reach zone-related actions and
 * options. Options are addressed by NAME: {@link #option} returns the
 * live {@link IConfigBase} with that name.
 */
@Environment(EnvType.CLIENT)
public final class ZoneFocusBridge
{
    private ZoneFocusBridge() {}

    /** The config option with this name, or null if it does not exist. */
    @Nullable
    public static IConfigBase option(String name)
    {
        // Linear, case-sensitive scan; the first match wins on duplicate names, and a null name
        // finds nothing.
        for (IConfigBase config : ZoneFocusConfigs.OPTIONS)
        {
            if (config.getName().equals(name))
            {
                return config;
            }
        }

        return null;
    }

    /**
     * These calls pass straight through to ZoneActions, so other mods need only this class.
     */
    public static boolean hasPlacement()
    {
        return ZoneActions.hasPlacement();
    }

    public static boolean hasSelection()
    {
        return ZoneActions.hasSelection();
    }

    public static boolean hasZones()
    {
        return ZoneActions.hasZones();
    }

    public static void openSplit()
    {
        ZoneActions.openSplit();
    }

    public static void openList()
    {
        ZoneActions.openList();
    }

    public static void splitBySubRegions()
    {
        ZoneActions.splitBySubRegions();
    }

    public static void zoneFromSelection()
    {
        ZoneActions.zoneFromSelection();
    }

    public static void clearZones()
    {
        ZoneActions.clearZones();
    }

    public static boolean startMarking()
    {
        return ZoneActions.startMarking();
    }

    public static void openOwnSettings()
    {
        // The screen open now becomes the parent, with no back label key.
        GuiZoneFocusConfigs.open(GuiUtils.getCurrentScreen(), null);
    }

    public static void saveOwn()
    {
        new ZoneFocusConfigs().save();
    }
}
