package com.meldario.zonefocus.mixin;

import com.meldario.zonefocus.ZoneFocusModule;
import com.meldario.zonefocus.render.GhostRefresh;
import com.meldario.zonefocus.verify.ZoneVerifier;
import com.meldario.zonefocus.zone.ZoneScanner;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Single dispatch point for client-side block changes: at the HEAD of
 * {@code ClientLevel#sendBlockUpdated(BlockPos, BlockState, BlockState, int)}, forwards every real
 * state change to the zone scanner, the zone verifier and the ghost refresh, but only while the
 * module is enabled.
 */
@Mixin(ClientLevel.class)
public abstract class MixinClientLevel {

    /**
     * HEAD runs before the level's own handling. With require = 0, a missing target silently
     * disables all three listeners.
     */
    @Inject(method = "sendBlockUpdated", at = @At("HEAD"), require = 0)
    private void zonefocus_onBlockChanged(BlockPos pos, BlockState previous, BlockState current, int flags, CallbackInfo ci) {
        // Block states are shared instances, so a reference comparison catches updates whose state
        // did not change. Those updates are dropped even when only the flags differ.
        if (previous == current || !ZoneFocusModule.isEnabled()) {
            return;
        }
        ZoneScanner.getInstance().onBlockChanged(pos, previous, current);
        ZoneVerifier.getInstance().onBlockChanged(pos, current);
        GhostRefresh.onBlockChanged(pos);
    }
}
