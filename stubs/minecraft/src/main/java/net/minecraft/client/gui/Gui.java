// Stand-in for Minecraft's Gui.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private final ChatComponent chat = new ChatComponent();
    private Screen current;

    public Screen getScreen() { return current; }
    public ChatComponent getChat() { return chat; }

    public void setScreen(Screen screen) {
        if (current != null) current.removed();
        current = screen;
        if (screen == null) return;
        var mc = Minecraft.getInstance();
        // Always 640 by 360 here, instead of the window's scaled size.
        screen.init(mc, 640, 360);
        net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT.invoker().afterInit(mc, screen, 640, 360);
    }
}
