/*
 * Provides static actions for the zone screens and tools. Each action finds its own target (a
 * placement from GuiZoneMain.pickPlacement or a box from GuiZoneMain.selectionBox) and then either
 * passes the work to ZoneManager or ZoneTool, or opens a zone screen with the current screen as
 * its parent. An action whose target is missing returns without doing anything, and the has*
 * queries let callers check for a target before offering the action.
 */
package com.meldario.zonefocus.zone;

import com.meldario.zonefocus.gui.GuiZoneList;
import com.meldario.zonefocus.gui.GuiZoneMain;
import com.meldario.zonefocus.gui.GuiZoneSplit;
import com.meldario.zonefocus.shaded.ui.Nav;
import com.meldario.zonefocus.tool.ZoneTool;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.malilib.util.GuiUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;

/**
 * Static entry points for zone operations. They resolve their target placement
 * or selection themselves and open screens on top of the current one.
 */
@Environment(EnvType.CLIENT)
public final class ZoneActions
{
    private ZoneActions() {}

    public static boolean hasPlacement() { return GuiZoneMain.pickPlacement() != null; }

    public static boolean hasSelection() { return GuiZoneMain.selectionBox() != null; }

    /**
     * True only when a partition kind is chosen and it yields at least one box for the current
     * placements.
     */
    public static boolean hasZones() { return ZoneManager.getInstance().hasZones(); }

    public static void openSplit()
    {
        SchematicPlacement placement = GuiZoneMain.pickPlacement();

        // Without a placement no screen is opened, so the caller's screen stays current.
        if (placement == null) { return; }

        Screen parent = GuiUtils.getCurrentScreen();

        Nav.open(new GuiZoneSplit(parent, placement), parent);
    }

    public static void openList()
    {
        Screen parent = GuiUtils.getCurrentScreen();

        Nav.open(new GuiZoneList(parent), parent);
    }

    public static void splitBySubRegions()
    {
        SchematicPlacement placement = GuiZoneMain.pickPlacement();

        if (placement != null)
        {
            ZoneManager.getInstance().splitBySubRegions(placement);
        }
    }

    public static void zoneFromSelection()
    {
        ZoneBox box = GuiZoneMain.selectionBox();

        if (box != null)
        {
            ZoneManager.getInstance().setManualBox(box.min(), box.max());
        }
    }

    public static void clearZones() { ZoneManager.getInstance().clear(); }

    /**
     * Returns the tool's state as read back after the request, so the caller learns whether
     * activation actually took effect.
     */
    public static boolean startMarking()
    {
        ZoneTool.getInstance().setActive(true);

        return ZoneTool.getInstance().isActive();
    }

}
