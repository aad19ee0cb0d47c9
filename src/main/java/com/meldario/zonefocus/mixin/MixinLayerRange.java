package com.meldario.zonefocus.mixin;

import com.meldario.zonefocus.zone.ZoneRenderClip;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.malilib.util.position.IntBoundingBox;
import fi.dy.masa.malilib.util.position.LayerRange;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Clips the result of {@link LayerRange#getClampedRenderBoundingBox(IntBoundingBox)} to the zone via
 * {@link ZoneRenderClip#clip}, but only for the layer range Litematica renders with
 * ({@code DataManager.getRenderLayerRange()}); other layer ranges are left untouched.
 */
@Mixin(LayerRange.class)
public abstract class MixinLayerRange {

    /**
     * Unlike the other injectors here, this one sets no require = 0.
     */
    @Inject(method = "getClampedRenderBoundingBox", at = @At("RETURN"), cancellable = true)
    private void zonefocus_clipToZone(IntBoundingBox box, CallbackInfoReturnable<IntBoundingBox> cir) {
        IntBoundingBox clamped = cir.getReturnValue();
        // A null result passes through unchanged, so clip is never given null.
        if (clamped == null) {
            return;
        }
        // This is an identity check. Only the exact instance Litematica renders with is clipped,
        // and another range with equal settings is not.
        if ((Object) this != DataManager.getRenderLayerRange()) {
            return;
        }
        cir.setReturnValue(ZoneRenderClip.clip(clamped));
    }
}
