// Stand-in for Minecraft's Hud.
package net.minecraft.client.gui;

public class Hud {
    private boolean hidden;
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
}
