package com.meldario.zonefocus.gui;

import com.meldario.zonefocus.compat.MaterialHudBridge;
import com.meldario.zonefocus.compat.MaterialHudCompat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/** Central factory for the config screen, using MaterialHud's UI when integrated. */
@Environment(EnvType.CLIENT)
public final class ZoneFocusScreens {
    /**
     * Static factory methods only; no instances.
     */
    private ZoneFocusScreens() { }

    /** True when the MaterialHud integration is active. */
    public static boolean inMaterialHud() { return MaterialHudCompat.isIntegrated(); }

    /** The config screen from MaterialHud when available, else our own. */
    public static Screen settings(@Nullable Screen parent, @Nullable String backLabelKey) { if (MaterialHudCompat.isIntegrated()) {
            // LinkageError covers MaterialHud classes that fail to load even though integration is
            // reported active.
            try {
                Screen tabbed = MaterialHudBridge.settingsScreen(parent, backLabelKey);
                // A null screen from the bridge also falls back.
                if (tabbed != null) return tabbed;
            } catch (LinkageError ignored) {
                // MaterialHud's screen is not available; fall back to our own.
            }
        }
        // Fallback whenever the MaterialHud screen cannot be obtained.
        return new GuiZoneMain(parent);
    }

    /**
     * Parent for drill-down screens: null when the MaterialHud integration is active,
     * otherwise a fresh main screen.
     */
    @Nullable
    public static Screen zonesParent() { return MaterialHudCompat.isIntegrated() ? null : new GuiZoneMain(null); }
}
