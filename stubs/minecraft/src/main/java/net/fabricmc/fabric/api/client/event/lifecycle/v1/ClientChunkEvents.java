// Stand-in for Fabric's ClientChunkEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ClientChunkEvents {
    public static final Event<Load> CHUNK_LOAD = new Event<>(ls -> (level, chunk) -> ls.forEach(l -> l.onChunkLoad(level, chunk)));

    public interface Load { void onChunkLoad(ClientLevel level, LevelChunk chunk); }
}
