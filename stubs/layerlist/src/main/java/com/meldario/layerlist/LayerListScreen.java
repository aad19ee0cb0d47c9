// Stand-in for the layer-list mod's settings screen (not the real one): counts tab and zone tab.
package com.meldario.layerlist;

import java.util.ArrayList;
import java.util.List;

import com.meldario.layerlist.api.LayerListApi;
import com.meldario.layerlist.api.LayerListApi.Entry;

import fi.dy.masa.malilib.config.options.ConfigBoolean;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.StringUtils;

import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

public class LayerListScreen extends GuiBase
{
    private static final String ZONE_TAB = "layerlist.gui.tab_zone_focus";
    private static final String[] OPTIONS = { "zoneFocus", "countByZone", "searchWholeZone", "ignoreLayersInZone",
            "autoZoneByPosition", "autoNextWhenDone", "showActiveZone", "showAllZones" };
    private static final String[] ACTIONS = { "openSplit", "openList", "splitBySubRegions", "zoneFromSelection",
            "clearZones", "startMarking", "openOwnSettings" };

    private final @Nullable String backLabelKey;
    private final @Nullable Class<?> bridge;
    private boolean zoneTab;

    public LayerListScreen(@Nullable Screen parent, @Nullable String backLabelKey, String tabKey)
    {
        this.title = StringUtils.translate("layerlist.gui.title");
        this.setParent(parent);
        this.backLabelKey = backLabelKey;
        this.zoneTab = ZONE_TAB.equals(tabKey);
        Class<?> found;
        try { found = Class.forName("com.meldario.zonefocus.compat.ZoneFocusBridge"); }
        catch (ClassNotFoundException | LinkageError e) { found = null; }
        this.bridge = found;
    }

    @Override
    public void initGui()
    {
        super.initGui();
        int x = this.tab(10, "layerlist.gui.tab_layer_list", false);
        this.tab(x, ZONE_TAB, true);
        String back = StringUtils.translate(this.backLabelKey != null ? this.backLabelKey : "layerlist.gui.back");
        this.addButton(new ButtonBase(10, this.height - 30, this.getStringWidth(back) + 20, 20, back), (b, m) -> this.closeGui(true));

        if (!this.zoneTab || this.bridge == null) { return; }

        int y = 50;
        for (String name : OPTIONS)
        {
            if (this.call("option", name) instanceof ConfigBoolean option)
            {
                this.addButton(new ButtonBase(10, y, 200, 20, onOff(name, option.getBooleanValue())), (b, m) -> {
                    option.toggleBooleanValue();
                    b.setDisplayString(onOff(name, option.getBooleanValue()));
                });
                y += 22;
            }
        }
        y = 50;
        for (String action : ACTIONS)
        {
            String label = StringUtils.translate("layerlist.gui.action." + action);
            this.addButton(new ButtonBase(220, y, 160, 20, label), (b, m) -> this.call(action));
            y += 22;
        }
    }

    private int tab(int x, String key, boolean zone)
    {
        String label = StringUtils.translate(key);
        ButtonBase button = this.addButton(new ButtonBase(x, 26, this.getStringWidth(label) + 16, 20, label), (b, m) -> {
            this.zoneTab = zone;
            this.initGui();
        });
        button.setEnabled(this.zoneTab != zone);
        return x + button.getWidth() + 2;
    }

    private static String onOff(String name, boolean on) { return name + ": " + (on ? "ON" : "OFF"); }

    private @Nullable Object call(String method, String... args)
    {
        try
        {
            Class<?>[] types = args.length == 0 ? new Class<?>[0] : new Class<?>[] { String.class };
            return this.bridge.getMethod(method, types).invoke(null, (Object[]) args);
        }
        catch (ReflectiveOperationException | LinkageError e)
        {
            System.err.println("[layerlist] " + method + ": " + e);
            return null;
        }
    }

    @Override
    protected void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks)
    {
        List<String> lines = new ArrayList<>();
        if (this.zoneTab)
        {
            if (this.bridge == null) { lines.add(StringUtils.translate("layerlist.gui.zone_focus_missing")); }
        }
        else
        {
            lines.add(StringUtils.translate("layerlist.hud.total", LayerListApi.getBlocksTotal()) + "   "
                    + StringUtils.translate("layerlist.hud.missing", LayerListApi.getBlocksMissing()));
            for (Entry e : LayerListApi.getEntries()) { lines.add(e.missing() + " / " + e.total() + "  " + e.state()); }
        }
        for (int i = 0; i < lines.size() && 50 + i * 10 < this.height - 40; i++)
        {
            ctx.text(this.font, lines.get(i), 10, 50 + i * 10, 0xFFFFFFFF, false);
        }
    }

    @Override
    public void removed()
    {
        super.removed();
        if (this.bridge != null) { this.call("saveOwn"); }
    }
}
