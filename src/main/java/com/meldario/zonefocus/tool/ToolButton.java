package com.meldario.zonefocus.tool;

import com.meldario.zonefocus.ZoneFocusModule;
import com.meldario.zonefocus.compat.AxiomCompat;
import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.mixin.IMixinAbstractContainerScreen;
import com.meldario.zonefocus.shaded.ui.SlotAnchor;
import com.meldario.zonefocus.ui.Draw;
import com.meldario.zonefocus.zone.ZoneManager;

import fi.dy.masa.malilib.render.GuiContext;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Inventory button that toggles {@linkplain ZoneTool the zone tool}.
 */
@Environment(EnvType.CLIENT)
public final class ToolButton extends AbstractWidget {

    /**
     * 18 = 14-px icon plus a 2-px inset on each side, matching the icon offset in
     * extractWidgetRenderState.
     */
    private static final int SIZE = 18;
    private static final int GAP = 4;

    /** Wash over a disabled button — the tool cannot be activated. */
    private static final int COLOR_SLOT_DISABLED = 0xA0505058;

    private final AbstractContainerScreen<?> screen;

    /** Whether the tooltip currently reflects the placement state. */
    private boolean hadPlacement = true;

    private ToolButton(AbstractContainerScreen<?> screen) {
        super(0, 0, SIZE, SIZE, label());
        this.screen = screen;

        // Tooltip and position are set before the first frame; the initial hadPlacement is
        // overwritten here.
        refreshTooltip(hasPlacement());
        reposition();
    }

    /** Registers the button on every inventory screen the player opens. */
    public static void register() {
        // Fires after every init of any screen, so the filter below decides which screens get a
        // button.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!isInventory(screen) || !shouldShow()) {
                return;
            }

            // The cast assumes every screen accepted by isInventory is a container screen.
            Screens.getWidgets(screen).add(new ToolButton((AbstractContainerScreen<?>) screen));
        });
    }

    /**
     * Places the button beside the container panel, avoiding the effects
     * panel, the occupied left side and the other widgets on the screen.
     */
    private void reposition() {
        // Relies on the accessor mixin being applied to every container screen.
        IMixinAbstractContainerScreen access = (IMixinAbstractContainerScreen) screen;

        int guiX = access.zonefocus_getLeftPos();
        int guiY = access.zonefocus_getTopPos();
        int guiW = access.zonefocus_getImageWidth();
        int guiH = access.zonefocus_getImageHeight();
        int screenW = screen.width;
        int screenH = screen.height;

        // Creative screens don't allow placing the button above the panel.
        boolean allowAbove = !(screen instanceof CreativeModeInventoryScreen)
                && !AxiomCompat.isCreativeInventoryScreen(screen);

        // Returns {x, y}; the effects panel and the occupied left side are passed as areas to keep
        // clear.
        int[] pos = SlotAnchor.place(
                screenW, screenH, guiX, guiY, guiW, guiH,
                SIZE, GAP, SlotAnchor.effectsPanel(screenW, guiX, guiY, guiW, effectCount()),
                SlotAnchor.leftOccupied(screenW, guiX, guiW),
                allowAbove, neighbours());

        setX(pos[0]);
        setY(pos[1]);
    }

    /**
     * The number of active effects shown beside the inventory, or zero when
     * the screen shows none.
     */
    private int effectCount() {
        Minecraft mc = Minecraft.getInstance();

        // Zero without a player, or when the inventory hides its effects, so nothing is reserved
        // for them.
        return screen instanceof InventoryScreen inventory
                && inventory.showsActiveEffects() && mc.player != null
                ? mc.player.getActiveEffects().size()
                : 0;
    }

    /** The rects of the other visible widgets on the screen, this one excluded. */
    private List<SlotAnchor.Rect> neighbours() {
        List<SlotAnchor.Rect> rects = new ArrayList<>();

        for (AbstractWidget widget : Screens.getWidgets(screen)) {
            // Skips itself so its own last position never pushes it away; hidden widgets don't
            // block placement.
            if (widget != this && widget.visible) {
                rects.add(new SlotAnchor.Rect(
                        widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight()));
            }
        }

        return rects;
    }

    private static boolean isInventory(Screen screen) {
        return screen instanceof InventoryScreen
                || screen instanceof CreativeModeInventoryScreen
                || AxiomCompat.isCreativeInventoryScreen(screen);
    }

    private static boolean shouldShow() {
        return ZoneFocusModule.isEnabled()
                && ZoneFocusConfigs.TOOL_ENABLED.getBooleanValue()
                && ZoneFocusConfigs.TOOL_INVENTORY_BUTTON.getBooleanValue();
    }

    /**
     * The button is inert without an enabled placement.
     */
    private static boolean hasPlacement() {
        return !ZoneManager.enabledPlacements().isEmpty();
    }

    private static Component label() {
        return Component.translatable(
                ZoneTool.getInstance().isActive() ? "zonefocus.gui.tool_off" : "zonefocus.gui.tool_on");
    }

    /**
     * The tooltip is fixed text, so it is rebuilt only when the placement
     * state it names changes rather than being re-created every frame.
     */
    private void refreshTooltip(boolean placement) {
        hadPlacement = placement;

        setTooltip(Tooltip.create(Component.translatable(
                placement ? "zonefocus.gui.tool_button.tooltip" : "zonefocus.gui.tool_button.no_placement")));
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Without an enabled placement a click does nothing at all, not even a toggle.
        if (!hasPlacement()) {
            return;
        }

        ZoneTool tool = ZoneTool.getInstance();

        tool.toggle();
        // Refreshed after the toggle so label and narration name the next action.
        setMessage(label());

        // Activating closes the inventory. Deactivating leaves the screen alone.
        if (tool.isActive()) {
            // Checked after toggling because activation can be refused, in which case the
            // inventory stays open.
            Minecraft.getInstance().gui.setScreen(null);
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // Repositioned every frame since the effect count and the other widgets can change while
        // the screen is open.
        reposition();

        int x = getX();
        int y = getY();
        boolean active = ZoneTool.getInstance().isActive();
        boolean placement = hasPlacement();

        // Rebuilt only when the placement state the tooltip names changes.
        if (placement != hadPlacement) {
            refreshTooltip(placement);
        }

        GuiContext ctx = GuiContext.fromGuiGraphics(gfx);

        // Green tint and edge while active, dark card otherwise.
        Draw.card(ctx, x, y, SIZE, SIZE, 4,
                active ? 0x2B4ADE80 : 0xF0121215, active ? 0x8C4ADE80 : 0x29FFFFFF);

        int iconX = x + 2;
        int iconY = y + 2;

        if (active) {
            ToolIcon.drawSelect(gfx, iconX, iconY);
        } else {
            ToolIcon.drawLock(gfx, iconX, iconY);
        }

        // Without a placement the button gets a wash to show it is unavailable.
        if (!placement) {
            // Inset 1 px with radius 3 so the overlay sits inside the card's radius-4 corners.
            Draw.round(ctx, x + 1, y + 1, SIZE - 2, SIZE - 2, 3, COLOR_SLOT_DISABLED);
        } else if (isHovered()) {
            Draw.round(ctx, x + 1, y + 1, SIZE - 2, SIZE - 2, 3, 0x24FFFFFF);
            Draw.roundEdge(ctx, x, y, SIZE, SIZE, 4, 0x8C4ADE80);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
