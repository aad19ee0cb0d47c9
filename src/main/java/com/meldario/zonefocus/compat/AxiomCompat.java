package com.meldario.zonefocus.compat;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;

/**
 * Optional Axiom compatibility: reports whether an Axiom builder tool
 * slot is active.
 *
 * Axiom's classes are loaded lazily and only by name: without Axiom
 * installed, {@link #isLoaded()} is false and every check short-circuits.
 */
@Environment(EnvType.CLIENT)
public final class AxiomCompat
{
    /**
     * Resolved once at class load.
     */
    private static final boolean LOADED = FabricLoader.getInstance().isModLoaded("axiom");

    private static final String MANAGER =
            "com.moulberry.axiom.buildertools.BuilderToolManager";
    // the Axiom colour and gradient screens count as creative inventory screens
    private static final String COLOUR_SCREEN =
            "com.moulberry.axiom.screen.CreativeColourScreen";
    private static final String GRADIENT_SCREEN =
            "com.moulberry.axiom.screen.CreativeGradientScreen";

    /**
     * Cached reflective handle; null means not yet looked up or given up.
     */
    private static Method isToolSlotActive;
    /**
     * Once set, no further lookup or invoke happens for the session.
     */
    private static boolean broken;

    private AxiomCompat() {}

    public static boolean isLoaded()
    {
        return LOADED;
    }

    /**
     * Whether the given screen is Axiom's colour or gradient screen,
     * checked by exact class name.
     */
    public static boolean isCreativeInventoryScreen(Screen screen)
    {
        if (!LOADED)
        {
            return false;
        }
        // Exact name match: subclasses do not count, and no Axiom class is loaded for the check.
        String name = screen.getClass().getName();
        return COLOUR_SCREEN.equals(name) || GRADIENT_SCREEN.equals(name);
    }

    /**
     * Whether Axiom has a building tool slot active.
     * Without Axiom (or if its API does not respond) this is false.
     */
    public static boolean isAxiomToolActive()
    {
        Method method = isToolSlotActive();

        if (method == null)
        {
            return false;
        }

        try
        {
            // Static method, so no receiver; the result is unboxed to boolean.
            return (boolean) method.invoke(null);
        }
        catch (Throwable t)
        {
            // no further attempts
            broken = true;
            // Together with broken, this stops isToolSlotActive() from looking the method up
            // again.
            isToolSlotActive = null;
            return false;
        }
    }

    private static Method isToolSlotActive()
    {
        // Looks up only on the first call with Axiom present and not yet marked broken.
        if (isToolSlotActive == null && LOADED && !broken)
        {
            try
            {
                isToolSlotActive = Class.forName(MANAGER).getMethod("isToolSlotActive");
            }
            catch (Throwable t)
            {
                broken = true;
            }
        }

        return isToolSlotActive;
    }
}
