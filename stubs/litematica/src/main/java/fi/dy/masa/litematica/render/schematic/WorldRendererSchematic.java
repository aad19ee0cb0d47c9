// Stand-in for Litematica's schematic world renderer (not the real class): chunk rebuilds and the kept (block) entities.
package fi.dy.masa.litematica.render.schematic;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.malilib.util.position.LayerRange;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public class WorldRendererSchematic {
    private static final WorldRendererSchematic INSTANCE = new WorldRendererSchematic();
    private final Set<ChunkPos> scheduled = new LinkedHashSet<>();
    private final List<ChunkPos> rebuilt = new ArrayList<>();
    private List<BlockPos> keptBlockEntities = new ArrayList<>(), keptEntities = new ArrayList<>();

    public static WorldRendererSchematic getInstance() { return INSTANCE; }

    public void scheduleChunkRender(int chunkX, int chunkZ) { scheduled.add(new ChunkPos(chunkX, chunkZ)); }

    public void renderFrame() {
        List<ChunkPos> todo = new ArrayList<>(scheduled);
        scheduled.clear();
        for (ChunkPos pos : todo) {
            new ChunkRendererSchematicVbo(pos).rebuildChunk();
        }
        prepareBlockEntities();
        prepareEntities();
    }

    void onChunkRebuilt(ChunkPos pos) { rebuilt.add(pos); }

    public List<ChunkPos> takeRebuiltChunks() {
        List<ChunkPos> list = new ArrayList<>(rebuilt);
        rebuilt.clear();
        return list;
    }

    public List<BlockPos> getKeptBlockEntities() { return keptBlockEntities; }
    public List<BlockPos> getKeptEntities() { return keptEntities; }

    private void prepareBlockEntities() {
        LayerRange range = DataManager.getRenderLayerRange();
        keptBlockEntities = new ArrayList<>();
        for (BlockPos p : candidates(".*(chest|barrel|furnace|hopper|sign)")) {
            if (range.isPositionWithinRange(p.getX(), p.getY(), p.getZ())) { keptBlockEntities.add(p); }
        }
    }

    private void prepareEntities() {
        LayerRange range = DataManager.getRenderLayerRange();
        keptEntities = new ArrayList<>();
        for (BlockPos p : candidates("armor_stand|item_frame")) {
            if (range.isPositionWithinRange(p.getX(), p.getY(), p.getZ())) { keptEntities.add(p); }
        }
    }

    /** Cells whose block id (no namespace) matches: a convention of this stand-in. */
    private static List<BlockPos> candidates(String idPattern) {
        List<BlockPos> out = new ArrayList<>();
        DataManager.getSchematicPlacementManager().getEnabledBlocks().forEach((pos, state) -> {
            String id = state.getBlock().getId();
            if (id.substring(id.indexOf(':') + 1).matches(idPattern)) { out.add(pos); }
        });
        return out;
    }
}
