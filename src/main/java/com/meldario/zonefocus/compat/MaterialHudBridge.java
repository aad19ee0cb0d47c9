package com.meldario.zonefocus.compat;

import com.meldario.layerlist.api.LayerListApi;
import com.meldario.zonefocus.zone.ZoneScope;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/**
 * Hooks into material-hud's shared API. Only used once
 * {@link MaterialHudCompat#isIntegrated()} has confirmed a compatible
 * API version; installs {@link ZoneScope} as the layer list's count scope.
 */
@Environment(EnvType.CLIENT)
public final class MaterialHudBridge
{
    private MaterialHudBridge() {}

    /**
     * Call only after isIntegrated(); a mismatched API throws LinkageError, which the caller
     * catches.
     */
    public static void install()
    {
        LayerListApi.setCountScope(ZoneScope.getInstance());
    }

    @Nullable
    public static Screen settingsScreen(@Nullable Screen parent, @Nullable String backLabelKey)
    {
        // The tab key selects the zone focus tab in the layer list settings; may return null.
        return LayerListApi.createSettings(parent, backLabelKey,
                "layerlist.gui.tab_zone_focus");
    }

    public static void markDirty()
    {
        LayerListApi.markDirty();
    }

    /** whether the layer list is counting a zone with any blocks */
    public static boolean isCountingZone()
    {
        // All three must hold; a scoped zone with a zero block total does not count.
        return LayerListApi.isScopeActive() && LayerListApi.hasData()
                && LayerListApi.getBlocksTotal() > 0;
    }

    /** missing total of the counted zone */
    public static long blocksMissing()
    {
        return LayerListApi.getBlocksMissing();
    }

    /** toggles the storage search for the zone's entries; -1 when there are none */
    public static int toggleZoneSearch()
    {
        // no active scope or no entries: nothing to search
        if (!LayerListApi.isScopeActive() || LayerListApi.getEntries().isEmpty())
        {
            // -1 marks "nothing to search"; otherwise the toggle's own result is passed through.
            return -1;
        }
        return LayerListApi.toggleStorageSearch(LayerListApi.getEntries());
    }
}
