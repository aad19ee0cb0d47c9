package com.meldario.zonefocus.mixin;

import com.meldario.zonefocus.zone.ZoneVerifierClip;

import fi.dy.masa.litematica.schematic.verifier.SchematicVerifier;

import java.util.List;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Clips the verifier's selected mismatches handed out for rendering to the zone, at the RETURN of
 * both {@code getSelectedMismatchPositionsForRender} and
 * {@code getSelectedMismatchBlockPositionsForRender}, via {@link ZoneVerifierClip}. Null results are
 * left untouched. {@code require = 0}.
 */
@Mixin(SchematicVerifier.class)
public abstract class MixinSchematicVerifier {

    /** Clips the mismatch render positions with {@link ZoneVerifierClip#clipMismatches}. */
    @Inject(method = "getSelectedMismatchPositionsForRender", at = @At("RETURN"), cancellable = true, require = 0)
    private void zonefocus_clipMismatchesToZone(CallbackInfoReturnable<List<SchematicVerifier.MismatchRenderPos>> cir) {
        List<SchematicVerifier.MismatchRenderPos> list = cir.getReturnValue();
        // A null result passes through unchanged, so clipMismatches is never given null.
        if (list == null) {
            return;
        }
        // The clipped list replaces the return value, so every caller of this method sees only
        // in-zone mismatches.
        cir.setReturnValue(ZoneVerifierClip.clipMismatches(list));
    }

    /** Clips the mismatch block positions with {@link ZoneVerifierClip#clipPositions}. */
    @Inject(method = "getSelectedMismatchBlockPositionsForRender", at = @At("RETURN"), cancellable = true, require = 0)
    private void zonefocus_clipMismatchPositionsToZone(CallbackInfoReturnable<List<BlockPos>> cir) {
        List<BlockPos> positions = cir.getReturnValue();
        // A null result passes through unchanged, so clipPositions is never given null.
        if (positions == null) {
            return;
        }
        // The clipped list replaces the return value, keeping the block positions consistent with
        // the clipped mismatch list.
        cir.setReturnValue(ZoneVerifierClip.clipPositions(positions));
    }
}
