// Stand-in for Litematica's schematic chunk source (not the real class): which chunk columns hold schematic blocks.
package fi.dy.masa.litematica.world;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.selection.Box;

public class ChunkSchematicSource {
    public boolean hasChunk(int chunkX, int chunkZ) {
        for (Box b : DataManager.getSchematicPlacementManager().getEnabledBoxes()) {
            if (b.getPos1().getX() >> 4 <= chunkX && chunkX <= b.getPos2().getX() >> 4
                    && b.getPos1().getZ() >> 4 <= chunkZ && chunkZ <= b.getPos2().getZ() >> 4) {
                return true;
            }
        }
        return false;
    }
}
