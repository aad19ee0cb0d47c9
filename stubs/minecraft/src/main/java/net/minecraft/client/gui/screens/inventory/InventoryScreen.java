// Stand-in for Minecraft's InventoryScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private final Player player;

    public InventoryScreen(Player player) {
        super(Component.literal("Crafting"));
        this.player = player;
    }

    @Override
    protected void init() {
        super.init();
        // Pressing it does nothing.
        addRenderableWidget(new net.minecraft.client.gui.components.Button(leftPos + 104, height / 2 - 22, 20, 18, Component.literal("RB"), () -> {}));
    }

    public boolean showsActiveEffects() { return !player.getActiveEffects().isEmpty(); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = leftPos + imageWidth + 2, w = x + 120 <= width ? 120 : 32, y = topPos;
        for (var effect : player.getActiveEffects()) {
            g.fill(x, y, x + w, y + 31, 0xFFC6C6C6);
            // Shows the raw effect id, not the translated name, and no icons.
            if (w == 120) g.text(font, effect.getEffectId(), x + 28, y + 12, 0xFF404040);
            y += 32;
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
