// Stand-in for malilib's GuiContext (not the real class).
package fi.dy.masa.malilib.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class GuiContext {
    private final GuiGraphicsExtractor graphics;

    private GuiContext(GuiGraphicsExtractor graphics) { this.graphics = graphics; }

    public static GuiContext fromGuiGraphics(GuiGraphicsExtractor g) { return new GuiContext(g); }
    public GuiGraphicsExtractor getGuiGraphics() { return graphics; }
    public Font fontRenderer() { return Minecraft.getInstance().font; }
    public void fill(int x1, int y1, int x2, int y2, int argb) { graphics.fill(x1, y1, x2, y2, argb); }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        graphics.text(font, text, x, y, argb, shadow);
    }
}
