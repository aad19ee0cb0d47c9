// Stand-in for Minecraft's Button.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.narration.*;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final Runnable onPress;

    /**
     * Takes a plain Runnable; Minecraft's Button is made through Button.builder with an OnPress
     * that is given the button.
     */
    public Button(int x, int y, int w, int h, Component message, Runnable onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        g.fill(x, y, x + w, y + h, !active ? 0xFF3A3A3A : isHovered() ? 0xFF8F8F8F : 0xFF6F6F6F);
        var font = net.minecraft.client.Minecraft.getInstance().font;
        String label = getMessage().getString();
        g.text(font, label, x + (w - font.width(label)) / 2, y + (h - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress.run(); }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) { output.add(NarratedElementType.TITLE, getMessage()); }
}
