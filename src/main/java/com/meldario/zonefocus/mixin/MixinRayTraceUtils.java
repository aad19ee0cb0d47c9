package com.meldario.zonefocus.mixin;

import com.meldario.zonefocus.zone.ZoneRenderClip;

import fi.dy.masa.litematica.util.RayTraceUtils;
import fi.dy.masa.malilib.util.position.LayerRange;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Narrows Litematica's ray trace to the zone: in {@code traceFirstStep} and {@code traceLoopSteps},
 * the {@link LayerRange#isPositionWithinRange} check additionally requires
 * {@link ZoneRenderClip#contains}. {@code require = 0} on both redirects, so a missing target just
 * leaves the trace unclipped.
 */
@Mixin(RayTraceUtils.class)
public abstract class MixinRayTraceUtils {

    /**
     * This is static because the target method is static. The handler takes the receiver followed
     * by the three int arguments, and every matching call in the method is redirected.
     */
    @Redirect(method = "traceFirstStep", at = @At(value = "INVOKE", target = "Lfi/dy/masa/malilib/util/position/LayerRange;isPositionWithinRange(III)Z"), require = 0)
    private static boolean zonefocus_firstStepInZone(LayerRange range, int x, int y, int z) {
        // && short-circuits, so the zone is asked only about positions already inside the layer
        // range.
        return range.isPositionWithinRange(x, y, z)
                && ZoneRenderClip.contains(x, y, z);
    }

    @Redirect(method = "traceLoopSteps", at = @At(value = "INVOKE", target = "Lfi/dy/masa/malilib/util/position/LayerRange;isPositionWithinRange(III)Z"), require = 0)
    private static boolean zonefocus_loopStepInZone(LayerRange range, int x, int y, int z) {
        // This uses the same rule as the first step, so loop steps and the first step never
        // disagree about which blocks can be hit.
        return range.isPositionWithinRange(x, y, z)
                && ZoneRenderClip.contains(x, y, z);
    }
}
