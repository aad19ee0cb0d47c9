package com.meldario.zonefocus.render;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.ui.Theme;
import com.meldario.zonefocus.verify.ZoneVerifier;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmo;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.AABB;

/** Draws the zone verifier's markers near the player, one box per cell in its category colour. */
@Environment(EnvType.CLIENT)
public final class ZoneVerifyRenderer
{
    /** Grown a little past the block, so the outline is not hidden inside the block's own faces. */
    private static final double INFLATE = 0.01;
    /** Alpha share of the optional fill, low enough to see the block behind it. */
    private static final float FILL_ALPHA = 0.2f;

    private ZoneVerifyRenderer() {}

    public static void render()
    {
        ZoneVerifier verifier = ZoneVerifier.getInstance();

        if (verifier.isHighlighting() == false) { return; }

        boolean fill = ZoneFocusConfigs.VERIFY_FILL.getBooleanValue();
        boolean top = ZoneFocusConfigs.VERIFY_SEE_THROUGH.getBooleanValue();

        // getVisible is already cut to the draw range, the marker cap and the enabled categories.
        for (Map.Entry<ZoneVerifier.Category, List<BlockPos>> entry : verifier.getVisible().entrySet())
        {
            int color = entry.getKey().color();
            int fillColor = fill ? Theme.alpha(color, FILL_ALPHA) : 0;

            for (BlockPos pos : entry.getValue())
            {
                AABB box = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
                Gizmo gizmo = Gizmos.box(box.inflate(INFLATE), color, fillColor);

                if (top) { gizmo.alwaysOnTop(); }
            }
        }
    }
}
