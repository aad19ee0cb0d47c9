package com.meldario.zonefocus.shaded.ui;

import fi.dy.masa.malilib.gui.GuiBase;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/** Screen history: which screen each opened screen returns to. */
public final class Nav {
    private static final Map<Screen, Screen> PARENTS = new WeakHashMap<>();

    private Nav() { }

    /** Opens {@code screen}, remembering {@code parent} as the screen {@link #back} returns to. */
    public static void open(Screen screen, @Nullable Screen parent) {
        if (parent != null) {
            PARENTS.put(screen, parent);
            // A malilib screen built without a parent also closes to it.
            if (screen instanceof GuiBase gui && gui.getParent() == null) gui.setParent(parent);
        } else {
            PARENTS.remove(screen);
        }
        GuiBase.openGui(screen);
    }

    /** Forgets the history; called when a fresh entry point opens a screen. */
    public static void clear() {
        PARENTS.clear();
    }

    /** Opens the parent recorded for {@code current}, else its malilib parent; closes the screen when there is none. */
    public static void back(Screen current) {
        Screen parent = PARENTS.remove(current);
        if (parent == null && current instanceof GuiBase gui) parent = gui.getParent();
        GuiBase.openGui(parent);
    }
}
