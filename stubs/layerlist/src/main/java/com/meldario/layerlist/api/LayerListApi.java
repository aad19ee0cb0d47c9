// Stand-in for the layer-list mod's API (not the real class).
package com.meldario.layerlist.api;

import java.util.List;

import com.meldario.layerlist.LayerListClient;
import com.meldario.layerlist.LayerListScreen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class LayerListApi
{
    public static final int API_VERSION = Integer.getInteger("layerlist.apiVersion", 1);

    private LayerListApi() {}

    public static void setCountScope(@Nullable CountScope scope)
    {
        LayerListClient.scope = scope;
        LayerListClient.dirty = true;
    }

    @Nullable
    public static Screen createSettings(@Nullable Screen parent, @Nullable String backLabelKey, String tabKey)
    {
        return new LayerListScreen(parent, backLabelKey, tabKey);
    }

    public static void markDirty() { LayerListClient.dirty = true; }

    public static boolean isScopeActive() { return LayerListClient.scopeActive(); }

    public static boolean hasData() { return LayerListClient.counted != null; }

    public static long getBlocksTotal() { return hasData() ? LayerListClient.counted.total() : 0; }

    public static long getBlocksMissing() { return hasData() ? LayerListClient.counted.missing() : 0; }

    public static List<Entry> getEntries() { return LayerListClient.entries(); }

    public static int toggleStorageSearch(List<Entry> entries) { return LayerListClient.toggleSearch(entries); }

    public record Entry(BlockState state, long total, long missing) {}
}
