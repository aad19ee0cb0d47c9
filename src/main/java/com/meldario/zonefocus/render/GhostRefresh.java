package com.meldario.zonefocus.render;

import com.meldario.zonefocus.zone.ZoneRenderClip;

import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.litematica.world.WorldSchematic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.core.BlockPos;

/**
 * While the schematic render is clipped to a zone, a block placed or broken inside it gets its
 * schematic chunk rebuilt, so the ghost block there appears or disappears at once.
 */
@Environment(EnvType.CLIENT)
public final class GhostRefresh
{
    private GhostRefresh() {}

    public static void onBlockChanged(BlockPos pos)
    {
        // Outside a clip Litematica refreshes on its own; outside the zone nothing is drawn anyway.
        if (ZoneRenderClip.isClipping() == false || ZoneRenderClip.contains(pos) == false) { return; }

        WorldSchematic world = SchematicWorldHandler.getSchematicWorld();

        if (world != null)
        {
            world.scheduleChunkRenders(pos.getX() >> 4, pos.getZ() >> 4);
        }
    }
}
