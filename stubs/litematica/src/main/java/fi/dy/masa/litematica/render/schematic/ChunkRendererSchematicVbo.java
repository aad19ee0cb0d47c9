// Stand-in for Litematica's schematic chunk renderer (not the real class): the layer-clamped boxes of one chunk column.
package fi.dy.masa.litematica.render.schematic;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.util.position.IntBoundingBox;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

public class ChunkRendererSchematicVbo {
    private final ChunkPos pos;
    private final List<IntBoundingBox> boxes = new ArrayList<>();

    public ChunkRendererSchematicVbo(ChunkPos pos) { this.pos = pos; }

    protected ChunkPos getChunkPos() { return pos; }

    /** Per enabled sub-region: its part in this column, cut by the render layers. */
    public List<IntBoundingBox> getClampedBoxes() { return boxes; }

    public void rebuildChunk() {
        boxes.clear();
        int x0 = pos.x() << 4, z0 = pos.z() << 4;
        for (Box b : DataManager.getSchematicPlacementManager().getEnabledBoxes()) {
            int minX = Math.max(b.getPos1().getX(), x0), maxX = Math.min(b.getPos2().getX(), x0 + 15);
            int minZ = Math.max(b.getPos1().getZ(), z0), maxZ = Math.min(b.getPos2().getZ(), z0 + 15);
            if (minX <= maxX && minZ <= maxZ) {
                IntBoundingBox box = DataManager.getRenderLayerRange().getClampedRenderBoundingBox(
                        IntBoundingBox.createProper(minX, b.getPos1().getY(), minZ, maxX, b.getPos2().getY(), maxZ));
                if (box != null) { boxes.add(box); }
            }
        }
        WorldRendererSchematic.getInstance().onChunkRebuilt(pos);
    }
}
