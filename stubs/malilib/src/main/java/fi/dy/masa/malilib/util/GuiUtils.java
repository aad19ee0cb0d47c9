// Stand-in for malilib's GuiUtils (not the real class).
package fi.dy.masa.malilib.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class GuiUtils {
    public static Screen getCurrentScreen() { return Minecraft.getInstance().gui.getScreen(); }
    public static int getScaledWindowWidth() { return Minecraft.getInstance().getWindow().getGuiScaledWidth(); }
    public static int getScaledWindowHeight() { return Minecraft.getInstance().getWindow().getGuiScaledHeight(); }
}
