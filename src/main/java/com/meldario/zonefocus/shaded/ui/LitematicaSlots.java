package com.meldario.zonefocus.shaded.ui;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.render.GuiContext;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

/**
 * Places add-on tab buttons in a Litematica screen's tab row: after Litematica's own tabs, one slot per
 * add-on that is loaded, in a fixed order shared by the add-ons, with an "All" tab kept last.
 */
public final class LitematicaSlots {
    private static final int ICON = 12;

    private LitematicaSlots() { }

    /** A tab button with an icon; add-ons recognise each other's tabs by this simple class name. */
    public static class AddonTab extends ButtonBase {
        private final Identifier icon;

        AddonTab(int x, int y, int width, int height, String label, Identifier icon) {
            super(x, y, width, height, label);
            this.icon = icon;
        }

        @Override
        public void render(GuiContext ctx, int mouseX, int mouseY, boolean selected) {
            if (!isVisible()) return;
            boolean hover = isEnabled() && isMouseOver(mouseX, mouseY);
            Paint.rect(ctx, x, y, width, height, hover ? 0xFF4A4A52 : 0xFF2C2C32);
            Paint.frame(ctx, x, y, width, height, hover ? 0xFFC0C0C8 : 0xFF707078);
            ctx.getGuiGraphics().blit(icon, x + 4, y + (height - ICON) / 2, ICON, ICON);
            ctx.text(ctx.fontRenderer(), displayString, x + ICON + 8, y + (height - 8) / 2,
                    isEnabled() ? 0xFFFFFFFF : 0xFFA0A0A0, false);
        }
    }

    @SuppressWarnings("unchecked")
    public static <B extends ButtonBase> B addonTabButton(GuiBase screen, String label, Identifier icon,
                                                          boolean hasAllTab, String[] slotOrder, String modId) {
        List<ButtonBase> row = tabRow(screen);
        int y = row.isEmpty() ? 26 : row.getFirst().getY();
        int h = row.isEmpty() ? 20 : row.getFirst().getHeight();
        int right = 8;
        ButtonBase all = null;
        for (ButtonBase b : row) {
            if (isAll(b)) all = b;
            else if (!isAddon(b)) right = Math.max(right, b.getX() + b.getWidth());
        }
        int base = right + 2;
        List<String> loaded = new ArrayList<>();
        for (String id : slotOrder) {
            if (FabricLoader.getInstance().isModLoaded(id)) loaded.add(id);
        }
        int slot = loaded.indexOf(modId);
        if (slot < 0) {
            slot = loaded.size();
            loaded.add(modId);
        }
        int w = screen.getStringWidth(label) + ICON + 14;
        if (hasAllTab && all != null) all.setX(base + loaded.size() * (w + 2));
        return (B) new AddonTab(base + slot * (w + 2), y, w, h, label, icon);
    }

    /** Whether the screen is a malilib screen whose tab row has an "All" tab. */
    public static boolean hasAllTab(Object screen) {
        return screen instanceof GuiBase gui && tabRow(gui).stream().anyMatch(LitematicaSlots::isAll);
    }

    /** The buttons sharing the y of the screen's first button. */
    private static List<ButtonBase> tabRow(GuiBase screen) {
        List<ButtonBase> buttons = screen.getButtons();
        if (buttons.isEmpty()) return List.of();
        int y = buttons.getFirst().getY();
        return buttons.stream().filter(b -> b.getY() == y).toList();
    }

    private static boolean isAll(ButtonBase b) {
        return "All".equals(b.getDisplayString());
    }

    private static boolean isAddon(ButtonBase b) {
        return "AddonTab".equals(b.getClass().getSimpleName());
    }
}
