// Stand-in for Litematica's WorldUtils (not the real class).
package fi.dy.masa.litematica.util;

import net.minecraft.client.multiplayer.ClientLevel;

public class WorldUtils {
    public static boolean isClientChunkLoaded(ClientLevel level, int chunkX, int chunkZ) {
        return level != null && level.hasChunk(chunkX, chunkZ);
    }
}
