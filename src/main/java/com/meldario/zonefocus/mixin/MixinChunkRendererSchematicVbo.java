package com.meldario.zonefocus.mixin;

import com.meldario.zonefocus.zone.ZoneRenderClip;

import fi.dy.masa.litematica.render.schematic.ChunkRendererSchematicVbo;

import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * At the TAIL of {@code ChunkRendererSchematicVbo.rebuildChunk()}, reports the rebuilt chunk's
 * coordinates to {@link ZoneRenderClip#onChunkRebuilt(int, int)}, which decides itself whether the
 * chunk matters (so this mixin has no zone guard of its own). {@code require = 0}.
 */
@Mixin(ChunkRendererSchematicVbo.class)
public abstract class MixinChunkRendererSchematicVbo {

    @Shadow
    protected abstract ChunkPos getChunkPos();

    /**
     * TAIL injects before the final return only, so an early return inside rebuildChunk skips the
     * report.
     */
    @Inject(method = "rebuildChunk", at = @At("TAIL"), require = 0)
    private void zonefocus_onChunkRebuilt(CallbackInfo ci) {
        ChunkPos pos = getChunkPos();
        // A renderer without a position has nothing to report, so it is skipped.
        if (pos == null) {
            return;
        }
        ZoneRenderClip.onChunkRebuilt(pos.x(), pos.z());
    }
}
