// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.*;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }
    public Component getTitle() { return title; }

    public final void init(Minecraft mc, int width, int height) {
        minecraft = mc; font = mc.font; this.width = width; this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}
    public void removed() {}
    public void onClose() { Minecraft.getInstance().gui.setScreen(null); }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }

    public List<AbstractWidget> widgetList() { return widgets; }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        List.copyOf(widgets).forEach(w -> w.extractRenderState(g, mouseX, mouseY, partialTick));
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Tries widgets from last added to first; Minecraft's Screen goes in list order.
        return List.copyOf(widgets).reversed().stream().anyMatch(w -> w.mouseClicked(event, doubleClick));
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    public boolean keyPressed(KeyEvent event) {
        // Only Escape is handled, closing the screen; Minecraft's Screen also handles focus
        // navigation keys.
        if (event.key() != 256) return false;
        onClose();
        return true;
    }

    public boolean charTyped(CharacterEvent event) { return false; }
}
