// Stand-in for malilib's GuiBase (not the real class).
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.button.IButtonActionListener;
import fi.dy.masa.malilib.render.GuiContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class GuiBase extends Screen {
    protected String title = "";
    public final Font font;
    public final int fontHeight;
    private Screen parent;
    private final List<ButtonBase> buttons = new ArrayList<>();

    protected GuiBase() {
        super(Component.empty());
        font = Minecraft.getInstance().font;
        fontHeight = font.lineHeight;
    }

    public GuiBase setParent(Screen parent) {
        this.parent = parent;
        return this;
    }

    public Screen getParent() { return parent; }
    @Override protected void init() { initGui(); }
    public void initGui() { clearElements(); }
    protected void closeGui(boolean showParent) { openGui(showParent ? parent : null); }
    @Override public void onClose() { closeGui(true); }
    public int getStringWidth(String text) { return font.width(text); }
    public static void openGui(Screen screen) { Minecraft.getInstance().gui.setScreen(screen); }
    public List<ButtonBase> getButtons() { return buttons; }

    protected void clearElements() {
        buttons.clear();
        widgetList().clear();
    }

    public <T extends ButtonBase> T addButton(T button, IButtonActionListener listener) {
        if (listener != null) button.setActionListener(listener);
        buttons.add(button);
        return button;
    }

    public boolean onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (ButtonBase button : buttons) {
            if (button.onMouseClicked((int) Math.floor(event.x()), (int) Math.floor(event.y()), event.button())) return true;
        }
        return false;
    }

    public boolean onMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    public boolean onKeyTyped(KeyEvent event) {
        // Only Escape is handled. Unlike malilib's GuiBase, this stub keeps no text fields to pass
        // keys to first.
        if (event.key() != 256) return false;
        closeGui(true);
        return true;
    }

    /**
     * Always false, because this stub keeps no text fields to receive typed characters, unlike
     * malilib's GuiBase.
     */
    public boolean onCharTyped(CharacterEvent event) { return false; }
    @Override public boolean keyPressed(KeyEvent event) { return onKeyTyped(event); }
    @Override public boolean charTyped(CharacterEvent event) { return onCharTyped(event); }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return onMouseClicked(event, doubleClick) || super.mouseClicked(event, doubleClick);
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return onMouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        GuiContext ctx = GuiContext.fromGuiGraphics(g);
        drawScreenBackground(ctx, mouseX, mouseY);
        drawTitle(ctx, mouseX, mouseY, partialTick);
        drawContents(ctx, mouseX, mouseY, partialTick);
        drawButtons(ctx, mouseX, mouseY, partialTick);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        for (ButtonBase button : buttons) {
            List<String> lines = button.getHoverStrings();
            if (!button.isVisible() || !button.isMouseOver(mouseX, mouseY) || lines.isEmpty()) continue;
            int w = 0, h = lines.size() * (fontHeight + 1) + 5;
            for (String line : lines) w = Math.max(w, getStringWidth(line) + 8);
            int x = Math.max(0, Math.min(mouseX + 10, width - w)), y = Math.max(0, Math.min(mouseY - 4, height - h));
            ctx.fill(x, y, x + w, y + h, 0xF0101018);
            for (int i = 0; i < lines.size(); i++) ctx.text(font, lines.get(i), x + 4, y + 3 + i * (fontHeight + 1), -1, false);
            break;
        }
    }

    protected void drawScreenBackground(GuiContext ctx, int mouseX, int mouseY) { ctx.fill(0, 0, width, height, 0xB0101010); }

    protected void drawTitle(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        ctx.text(font, title, 20, 10, -1, false);
    }

    protected void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {}

    protected void drawButtons(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        for (ButtonBase button : buttons) button.render(ctx, mouseX, mouseY, false);
    }
}
