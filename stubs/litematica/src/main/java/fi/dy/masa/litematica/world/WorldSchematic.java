// Stand-in for Litematica's WorldSchematic (not the real class): the blocks of the enabled placements.
package fi.dy.masa.litematica.world;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.render.schematic.WorldRendererSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class WorldSchematic extends Level {
    private static final BlockState AIR = BlockState.parse("air");
    private final ChunkSchematicSource source = new ChunkSchematicSource();

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Blocks are looked up from the placements on each call, not from chunks stored in the
        // world as in Litematica.
        for (SchematicPlacement p : DataManager.getSchematicPlacementManager().getAllSchematicsPlacements()) {
            BlockState state = p.isEnabled() ? p.getSchematicBlock(pos) : null;
            if (state != null) { return state; }
        }
        return AIR;
    }

    public ChunkSchematicSource getChunkSource() { return source; }

    public void scheduleChunkRenders(int chunkX, int chunkZ) {
        WorldRendererSchematic.getInstance().scheduleChunkRender(chunkX, chunkZ);
    }
}
