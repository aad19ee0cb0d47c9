package com.meldario.zonefocus.shaded.ui;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.render.GuiContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/**
 * Header control naming the current mod; a click opens a list of the other registered mods, and a click on
 * one of them opens its settings screen in place of the current one. Shows nothing with only one mod.
 */
public final class ModSwitcher {
    /**
     * Every copy of the kit registers in one map kept in Fabric's object share, mod id to (name, factory), so
     * each sees the other mods; JDK types only, as each mod's copy of the kit has its own classes.
     */
    private static final Map<String, Map.Entry<String, Supplier<? extends Screen>>> MODS = shared();
    private static final int H = 12;
    private static final int ROW = 12;

    private final String current;
    private boolean open;
    // Geometry of the last draw, so clicks hit what was painted.
    private int boxX, boxY, boxW, listW;

    public ModSwitcher(String currentModId) {
        this.current = currentModId;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map.Entry<String, Supplier<? extends Screen>>> shared() {
        Object mine = new LinkedHashMap<>();
        Object theirs = FabricLoader.getInstance().getObjectShare().putIfAbsent("uikit:mods", mine);
        return (Map<String, Map.Entry<String, Supplier<? extends Screen>>>) (theirs != null ? theirs : mine);
    }

    public static void register(String modId, String displayName, Supplier<? extends Screen> factory) {
        MODS.put(modId, Map.entry(displayName, factory));
    }

    public boolean visible() {
        return MODS.size() > 1;
    }

    public int width(Font font) {
        return visible() ? font.width(label()) + 10 : 0;
    }

    private String label() {
        Map.Entry<String, Supplier<? extends Screen>> e = MODS.get(current);
        return (e != null ? e.getKey() : current) + " \u25be";
    }

    private List<String> others() {
        List<String> ids = new ArrayList<>(MODS.keySet());
        ids.remove(current);
        return ids;
    }

    /** Draws the control with its right edge at {@code rightX}, and the list below it while open. */
    public void draw(GuiContext ctx, Font font, int rightX, int y, int mouseX, int mouseY) {
        if (!visible()) return;
        boxW = width(font);
        boxX = rightX - boxW;
        boxY = y;
        boolean hover = inside(mouseX, mouseY, boxX, boxY, boxW, H);
        Paint.rect(ctx, boxX, boxY, boxW, H, hover || open ? 0x29FFFFFF : 0x12FFFFFF);
        Paint.frame(ctx, boxX, boxY, boxW, H, open ? 0x8C7AA8F5 : 0x29FFFFFF);
        ctx.text(font, label(), boxX + 5, boxY + 2, 0xFFFFFFFF, false);
        if (!open) return;
        List<String> ids = others();
        listW = boxW;
        for (String id : ids) listW = Math.max(listW, font.width(MODS.get(id).getKey()) + 10);
        int lx = rightX - listW, ly = boxY + H + 1;
        Paint.rect(ctx, lx, ly, listW, ids.size() * ROW, 0xF0121215);
        Paint.frame(ctx, lx, ly, listW, ids.size() * ROW, 0x29FFFFFF);
        for (int i = 0; i < ids.size(); i++) {
            int ry = ly + i * ROW;
            boolean over = inside(mouseX, mouseY, lx, ry, listW, ROW);
            if (over) Paint.rect(ctx, lx + 1, ry, listW - 2, ROW, 0x29FFFFFF);
            ctx.text(font, MODS.get(ids.get(i)).getKey(), lx + 5, ry + 2, over ? 0xFFFFFFFF : 0xCCFFFFFF, false);
        }
    }

    /** Handles a click on the control or its open list; {@code from} is the screen being replaced. */
    public boolean click(int mouseX, int mouseY, @Nullable Screen from) {
        if (!visible() || boxW == 0) return false;
        if (inside(mouseX, mouseY, boxX, boxY, boxW, H)) {
            open = !open;
            return true;
        }
        if (!open) return false;
        open = false;
        List<String> ids = others();
        int lx = boxX + boxW - listW, ly = boxY + H + 1;
        if (inside(mouseX, mouseY, lx, ly, listW, ids.size() * ROW)) {
            Screen target = MODS.get(ids.get((mouseY - ly) / ROW)).getValue().get();
            if (target != null) Nav.open(target, from instanceof GuiBase gui ? gui.getParent() : null);
        }
        // A click outside the open list only closes it.
        return true;
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
