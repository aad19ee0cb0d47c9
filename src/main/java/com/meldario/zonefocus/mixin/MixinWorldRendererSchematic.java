package com.meldario.zonefocus.mixin;

import com.meldario.zonefocus.zone.ZoneRenderClip;

import fi.dy.masa.litematica.render.schematic.WorldRendererSchematic;
import fi.dy.masa.malilib.util.position.LayerRange;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Two redirect sites in {@code WorldRendererSchematic#prepareBlockEntities} and
 * {@code WorldRendererSchematic#prepareEntities}: the {@link LayerRange#isPositionWithinRange} check
 * additionally requires {@link ZoneRenderClip#contains}, so only block entities and entities inside
 * the zone are rendered. {@code require = 0} on both.
 */
@Mixin(WorldRendererSchematic.class)
public abstract class MixinWorldRendererSchematic {

    /**
     * This is an instance handler because prepareBlockEntities is an instance method. The first
     * parameter is the LayerRange receiver of the redirected call.
     */
    @Redirect(method = "prepareBlockEntities", at = @At(value = "INVOKE", target = "Lfi/dy/masa/malilib/util/position/LayerRange;isPositionWithinRange(III)Z"), require = 0)
    private boolean zonefocus_blockEntityInZone(LayerRange range, int x, int y, int z) {
        // Both checks must pass. Positions outside the layer range are rejected before the zone is
        // consulted.
        return range.isPositionWithinRange(x, y, z)
                && ZoneRenderClip.contains(x, y, z);
    }

    @Redirect(method = "prepareEntities", at = @At(value = "INVOKE", target = "Lfi/dy/masa/malilib/util/position/LayerRange;isPositionWithinRange(III)Z"), require = 0)
    private boolean zonefocus_entityInZone(LayerRange range, int x, int y, int z) {
        // Entities get the same combined rule as block entities, so both appear only inside the
        // zone.
        return range.isPositionWithinRange(x, y, z)
                && ZoneRenderClip.contains(x, y, z);
    }
}
