// Stand-in for Minecraft's LevelChunk.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.*;

public class LevelChunk {
    private final ChunkPos pos;
    /**
     * The level is not kept here.
     */
    public LevelChunk(Level level, ChunkPos pos) { this.pos = pos; }
    public ChunkPos getPos() { return pos; }
}
