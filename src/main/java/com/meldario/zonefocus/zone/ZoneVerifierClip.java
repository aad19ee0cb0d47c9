/*
 * Filters the lists that Litematica's schematic verifier hands to rendering, keeping only entries
 * whose position lies inside ZoneRenderClip. Both public methods use one generic filter, each
 * passing a function that maps an entry to its block position.
 */
package com.meldario.zonefocus.zone;

import fi.dy.masa.litematica.schematic.verifier.SchematicVerifier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.core.BlockPos;

/** Cuts Litematica's verifier results handed to rendering down to the clipped zone. */
@Environment(EnvType.CLIENT)
public final class ZoneVerifierClip
{
    private ZoneVerifierClip() {}

    public static List<SchematicVerifier.MismatchRenderPos> clipMismatches(List<SchematicVerifier.MismatchRenderPos> list)
    {
        return clip(list, SchematicVerifier.MismatchRenderPos::pos);
    }

    public static List<BlockPos> clipPositions(List<BlockPos> list)
    {
        return clip(list, Function.identity());
    }

    private static <T> List<T> clip(List<T> list, Function<T, BlockPos> posOf)
    {
        // Without a clip the verifier's own list is returned untouched.
        if (ZoneRenderClip.isClipping() == false) { return list; }

        // A new list is built in the same order while the input is only read. An empty result
        // means no entry lies inside the clip.
        List<T> out = new ArrayList<>();

        for (T entry : list)
        {
            if (ZoneRenderClip.contains(posOf.apply(entry))) { out.add(entry); }
        }

        return out;
    }
}
