// Stand-in for Mod Menu's ModsScreen.
package com.terraformersmc.modmenu.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModsScreen extends Screen {
    private final Screen parent;

    public ModsScreen(Screen parent) {
        super(Component.literal("Mods"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Only a Done button; Mod Menu's screen lists mods.
        addRenderableWidget(new net.minecraft.client.gui.components.Button(width / 2 - 100, height - 28, 200, 20, Component.literal("Done"), this::onClose));
    }

    @Override public void onClose() { minecraft.gui.setScreen(parent); }
}
