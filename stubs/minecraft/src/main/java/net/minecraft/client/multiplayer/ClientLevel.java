// Stand-in for Minecraft's ClientLevel.
package net.minecraft.client.multiplayer;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    private static final BlockState AIR = BlockState.parse("air");
    private final String name;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Set<Long> chunks = new HashSet<>();
    private final Deque<BlockPos> changed = new ArrayDeque<>();

    public ClientLevel(String name) { this.name = name; }
    public String name() { return name; }
    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos.asLong(), AIR); }

    public void setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = Objects.requireNonNullElse(state == AIR ? blocks.remove(pos.asLong()) : blocks.put(pos.asLong(), state), AIR);
        if (old != state) sendBlockUpdated(pos.immutable(), old, state, flags);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState previous, BlockState current, int flags) {
        // Only records the position, keeping the last 64; no rendering follows.
        changed.add(pos);
        if (changed.size() > 64) changed.poll();
    }

    public boolean hasChunk(int chunkX, int chunkZ) { return chunks.contains(ChunkPos.pack(chunkX, chunkZ)); }
    public void unloadChunk(int chunkX, int chunkZ) { chunks.remove(ChunkPos.pack(chunkX, chunkZ)); }

    /**
     * Fires no ClientChunkEvents.CHUNK_LOAD, unlike a Fabric client loading a chunk.
     */
    public LevelChunk loadChunk(int chunkX, int chunkZ) {
        chunks.add(ChunkPos.pack(chunkX, chunkZ));
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }
}
