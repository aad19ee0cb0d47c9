package com.meldario.zonefocus.zone;

import fi.dy.masa.litematica.schematic.verifier.SchematicVerifier;

import java.util.ArrayList;
import java.util.List;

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
        // Without a clip the verifier's own list is returned untouched.
        if (ZoneRenderClip.isClipping() == false) { return list; }

        List<SchematicVerifier.MismatchRenderPos> out = new ArrayList<>();

        for (SchematicVerifier.MismatchRenderPos mismatch : list)
        {
            if (ZoneRenderClip.contains(mismatch.pos())) { out.add(mismatch); }
        }

        return out;
    }

    public static List<BlockPos> clipPositions(List<BlockPos> list)
    {
        if (ZoneRenderClip.isClipping() == false) { return list; }

        List<BlockPos> out = new ArrayList<>();

        for (BlockPos pos : list)
        {
            if (ZoneRenderClip.contains(pos)) { out.add(pos); }
        }

        return out;
    }
}
