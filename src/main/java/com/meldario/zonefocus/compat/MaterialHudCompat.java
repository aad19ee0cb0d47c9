package com.meldario.zonefocus.compat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Optional integration with material-hud through its shared API. Presence
 * is detected by class name only — with the API class absent
 * {@link #isIntegrated()} stays false and the mod runs as before.
 * Integration requires a proven compatible API version (fail closed —
 * see {@link #detect()}).
 */
@Environment(EnvType.CLIENT)
public final class MaterialHudCompat
{
    /** API version this build integrates against. */
    public static final int REQUIRED_API_VERSION = 1;

    /**
     * False until detect() proves a compatible version; afterwards only markBroken() changes it.
     */
    private static boolean integrated;

    private MaterialHudCompat() {}

    /** Detects the API and integrates only on a compatible version. */
    public static void detect()
    {
        // FAIL CLOSED: only a proven version match enables integration;
        // any failure to read the version counts as incompatible.
        int detected;
        try
        {
            Class<?> api = Class.forName("com.meldario.layerlist.api.LayerListApi");

            try
            {
                // Static field, read without a receiver; a value that cannot be read as an int
                // (another type, or not static) ends in the catch below.
                detected = api.getField("API_VERSION").getInt(null);
            }
            catch (NoSuchFieldException legacy)
            {
                // class present but no version field -> known incompatible
                detected = 0;
            }
        }
        catch (ClassNotFoundException | IllegalAccessException | RuntimeException | LinkageError unreadable)
        {
            detected = -1; // absent or version unknown -> fail closed
        }

        // Absent gives -1, no version field gives 0, both fail; 1 passes, and so does any higher
        // version.
        integrated = detected >= REQUIRED_API_VERSION;
    }

    /** Whether the API is present AND version-compatible. */
    public static boolean isIntegrated()
    {
        return integrated;
    }

    public static void markBroken()
    {
        // One-way: nothing but another detect() turns integration back on.
        integrated = false;
    }
}
