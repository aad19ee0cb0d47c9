// Stand-in for malilib's ButtonBase (not the real class).
package fi.dy.masa.malilib.gui.button;

import fi.dy.masa.malilib.render.GuiContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;

public class ButtonBase {
    protected int x, y, width, height;
    protected String displayString;
    protected boolean enabled = true, visible = true;
    private IButtonActionListener listener;
    private final List<String> hoverStrings = new ArrayList<>();

    public ButtonBase(int x, int y, int width, int height, String text) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        displayString = text;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setPosition(int x, int y) { this.x = x; this.y = y; }
    public void setEnabled(boolean e) { enabled = e; }
    public boolean isEnabled() { return enabled; }
    public void setVisible(boolean v) { visible = v; }
    public boolean isVisible() { return visible; }
    public String getDisplayString() { return displayString; }
    public void setDisplayString(String s) { displayString = s; }
    public void setActionListener(IButtonActionListener l) { listener = l; }
    public List<String> getHoverStrings() { return hoverStrings; }

    public void setHoverStrings(String... lines) { hoverStrings.clear(); hoverStrings.addAll(List.of(lines)); }

    public boolean isMouseOver(int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public boolean onMouseClicked(int mouseX, int mouseY, int mouseButton) {
        if (!enabled || !visible || !isMouseOver(mouseX, mouseY)) return false;
        // Unlike malilib, no click sound plays here. The click counts as handled even when no
        // listener is set.
        if (listener != null) listener.actionPerformedWithButton(this, mouseButton);
        return true;
    }

    public void render(GuiContext ctx, int mouseX, int mouseY, boolean selected) {
        if (!visible) return;
        boolean lit = selected || (enabled && isMouseOver(mouseX, mouseY));
        // The button is drawn as flat fills, not with malilib's textured button sprite.
        ctx.fill(x, y, x + width, y + height, lit ? 0xFFA0A0A0 : 0xFF303030);
        ctx.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF303030);
        Font font = ctx.fontRenderer();
        ctx.text(font, displayString, x + (width - font.width(displayString)) / 2, y + (height - font.lineHeight) / 2 + 1,
                enabled ? -1 : 0xFF808080, true);
    }
}
