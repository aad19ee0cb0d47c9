// Stand-in for the layer-list mod's client (not the real mod): block counts and HUD.
package com.meldario.layerlist;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.meldario.layerlist.api.CountScope;
import com.meldario.layerlist.api.LayerListApi.Entry;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.litematica.world.WorldSchematic;
import fi.dy.masa.malilib.event.RenderEventHandler;
import fi.dy.masa.malilib.interfaces.IRenderer;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.StringUtils;
import fi.dy.masa.malilib.util.position.LayerRange;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class LayerListClient implements ClientModInitializer, IRenderer
{
    public record Count(long total, long missing, List<Entry> entries) {}

    public static @Nullable CountScope scope;
    public static @Nullable Count counted;
    public static boolean dirty = true;
    private static @Nullable Count whole;
    private static @Nullable List<Entry> search;
    private static @Nullable ClientLevel level;
    private static String signature = "";
    private static int ticks;

    @Override
    public void onInitializeClient()
    {
        ClientTickEvents.END_CLIENT_TICK.register(LayerListClient::tick);
        RenderEventHandler.getInstance().registerInGameGuiRenderer(this);
        // Joins the mod switcher of the shared UI kit: mod id -> (name, settings screen factory) in one shared map.
        Map<String, Object> mine = new LinkedHashMap<>();
        Object theirs = FabricLoader.getInstance().getObjectShare().putIfAbsent("uikit:mods", mine);
        @SuppressWarnings("unchecked")
        Map<String, Object> mods = theirs != null ? (Map<String, Object>) theirs : mine;
        Supplier<Screen> settings = () -> new LayerListScreen(null, null, "layerlist.gui.tab_layer_list");
        mods.put("layerlist", Map.entry("Layer List", settings));
    }

    public static boolean scopeActive() { return scope != null && scope.isActive(); }

    public static List<Entry> entries()
    {
        Count c = whole != null && scopeActive() && scope.searchWholeZone() ? whole : counted;
        return c == null ? List.of() : c.entries;
    }

    public static int toggleSearch(List<Entry> entries)
    {
        if (search != null) { search = null; return 0; }
        List<Entry> list = entries.stream().filter(e -> e.missing() > 0).toList();
        if (list.isEmpty()) { return -1; }
        search = list;
        return list.size();
    }

    private static void tick(Minecraft mc)
    {
        if (mc.level != level)
        {
            level = mc.level;
            counted = whole = null;
            search = null;
            dirty = true;
        }
        WorldSchematic schematic = SchematicWorldHandler.getSchematicWorld();
        if (level == null || schematic == null) { return; }

        boolean active = scopeActive();
        String sig = active ? "scope:" + scope.getSignature() : "all";
        if (!dirty && sig.equals(signature) && ++ticks < 20) { return; }
        dirty = false;
        signature = sig;
        ticks = 0;

        List<Box> boxes = new ArrayList<>();
        if (active) { boxes.addAll(scope.getCountBoxes()); }
        else
        {
            for (SchematicPlacement p : DataManager.getSchematicPlacementManager().getAllSchematicsPlacements())
            {
                if (p.isEnabled()) { boxes.addAll(p.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED).values()); }
            }
        }
        boolean ignore = active && scope.ignoreLayers();
        counted = count(boxes, ignore, schematic);
        whole = active && scope.searchWholeZone() ? (ignore ? counted : count(boxes, true, schematic)) : null;
    }

    private static Count count(List<Box> boxes, boolean ignoreLayers, WorldSchematic schematic)
    {
        LayerRange range = DataManager.getRenderLayerRange();
        Map<BlockState, long[]> map = new HashMap<>();
        List<int[]> done = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        long total = 0, missing = 0;

        for (Box box : boxes)
        {
            BlockPos a = box.getPos1(), b = box.getPos2();
            if (a == null || b == null) { continue; }
            int[] c = { Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                        Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()) };

            for (int x = c[0]; x <= c[3]; x++)
            for (int y = c[1]; y <= c[4]; y++)
            for (int z = c[2]; z <= c[5]; z++)
            {
                if (covered(done, x, y, z)) { continue; }   // overlapping boxes count a cell once
                BlockState state = schematic.getBlockState(pos.set(x, y, z));
                if (state.isAir() || (!ignoreLayers && !range.isPositionWithinRange(x, y, z))) { continue; }
                long[] e = map.computeIfAbsent(state, k -> new long[2]);
                e[0]++;
                total++;
                if (level.getBlockState(pos) != state) { e[1]++; missing++; }
            }
            done.add(c);
        }

        List<Entry> entries = new ArrayList<>();
        map.forEach((s, e) -> entries.add(new Entry(s, e[0], e[1])));
        entries.sort(Comparator.comparingLong((Entry e) -> -e.missing()).thenComparing(e -> e.state().toString()));
        return new Count(total, missing, List.copyOf(entries));
    }

    private static boolean covered(List<int[]> boxes, int x, int y, int z)
    {
        for (int[] d : boxes)
        {
            if (x >= d[0] && y >= d[1] && z >= d[2] && x <= d[3] && y <= d[4] && z <= d[5]) { return true; }
        }
        return false;
    }

    @Override
    public void onExtractGuiOverlayPost(GuiContext ctx, float partialTicks, ProfilerFiller profiler)
    {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || counted == null || mc.gui.hud.isHidden()) { return; }

        List<String> lines = new ArrayList<>();
        String label = scopeActive() ? scope.getLabel() : "";
        lines.add(label.isEmpty() ? StringUtils.translate("layerlist.hud.title") : label);
        lines.add(StringUtils.translate("layerlist.hud.total", counted.total));
        lines.add(StringUtils.translate("layerlist.hud.missing", counted.missing));
        if (scopeActive()) { lines.addAll(scope.getFooterLines()); }
        if (search != null) { lines.add(StringUtils.translate("layerlist.hud.search", search.size())); }

        int w = 0;
        for (String s : lines) { w = Math.max(w, ctx.fontRenderer().width(s)); }
        ctx.fill(4, 4, 12 + w, 9 + lines.size() * 10, 0xB0000000);
        for (int i = 0; i < lines.size(); i++) { ctx.text(ctx.fontRenderer(), lines.get(i), 8, 8 + i * 10, 0xFFFFFFFF, false); }
    }
}
