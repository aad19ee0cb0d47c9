/*
 * Presents the active zone to the layer list as a CountScope. A single shared instance passes the
 * boxes, label, footer lines and signature straight through to ZoneManager on each call, and reads
 * the other switches from ZoneFocusConfigs. Nothing is cached here, so a changed zone or option
 * shows up on the layer list's next query.
 */
package com.meldario.zonefocus.zone;

import com.meldario.layerlist.api.CountScope;
import com.meldario.zonefocus.ZoneFocusModule;
import com.meldario.zonefocus.config.ZoneFocusConfigs;

import fi.dy.masa.litematica.selection.Box;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The active zone as the layer list's count scope. Everything is read live from ZoneManager, so
 * the layer list sees a zone change on its next query.
 */
@Environment(EnvType.CLIENT)
public final class ZoneScope implements CountScope
{
    private static final ZoneScope INSTANCE = new ZoneScope();

    private ZoneScope() {}

    public static ZoneScope getInstance() { return INSTANCE; }

    @Override
    public boolean isActive()
    {
        // The scope is active only when all three hold together: the module is enabled, counting
        // by zone is on, and ZoneManager has at least one zone.
        return ZoneFocusModule.isEnabled() && ZoneFocusConfigs.COUNT_BY_ZONE.getBooleanValue() && ZoneManager.getInstance().hasZones();
    }

    @Override
    public List<Box> getCountBoxes() { return ZoneManager.getInstance().getCountBoxes(); }

    @Override
    public String getLabel() { return ZoneManager.getInstance().getLabel(); }

    @Override
    public List<String> getFooterLines() { return ZoneManager.getInstance().getFooterLines(); }

    @Override
    public String getSignature() { return ZoneManager.getInstance().getSignature(); }

    @Override
    public boolean searchWholeZone() { return ZoneFocusConfigs.SEARCH_WHOLE_ZONE.getBooleanValue(); }

    @Override
    public boolean ignoreLayers() { return ZoneFocusConfigs.IGNORE_LAYERS_IN_ZONE.getBooleanValue(); }
}
