// Stand-in for Litematica's SchematicPlacementManager (not the real class): the placements and the selected one.
package fi.dy.masa.litematica.schematic.placement;

import fi.dy.masa.litematica.render.schematic.WorldRendererSchematic;
import fi.dy.masa.litematica.selection.Box;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class SchematicPlacementManager {
    private final List<SchematicPlacement> placements = new ArrayList<>();
    private @Nullable SchematicPlacement selected;

    public List<SchematicPlacement> getAllSchematicsPlacements() { return placements; }

    public @Nullable SchematicPlacement getSelectedSchematicPlacement() { return selected; }

    public void setSelectedSchematicPlacement(@Nullable SchematicPlacement p) { selected = p; }

    public void addSchematicPlacement(SchematicPlacement p) {
        placements.add(p);
        scheduleRender(p);
    }

    public @Nullable SchematicPlacement getByName(String name) {
        for (SchematicPlacement p : placements) {
            if (p.getName().equals(name)) { return p; }
        }
        return null;
    }

    public void setOrigin(SchematicPlacement p, BlockPos origin) {
        scheduleRender(p);
        p.origin = origin;
        scheduleRender(p);
    }

    public void setEnabled(SchematicPlacement p, boolean enabled) {
        p.enabled = enabled;
        scheduleRender(p);
    }

    public List<Box> getEnabledBoxes() {
        List<Box> boxes = new ArrayList<>();
        for (SchematicPlacement p : placements) {
            if (p.isEnabled()) { boxes.addAll(p.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED).values()); }
        }
        return boxes;
    }

    /** Each cell of the enabled sub-regions, with its schematic block. */
    public Map<BlockPos, BlockState> getEnabledBlocks() {
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        for (SchematicPlacement p : placements) {
            if (p.isEnabled() == false) { continue; }
            for (Box b : p.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED).values()) {
                for (int x = b.getPos1().getX(); x <= b.getPos2().getX(); x++) {
                    for (int y = b.getPos1().getY(); y <= b.getPos2().getY(); y++) {
                        for (int z = b.getPos1().getZ(); z <= b.getPos2().getZ(); z++) {
                            BlockPos pos = new BlockPos(x, y, z);
                            blocks.putIfAbsent(pos, p.getSchematicBlock(pos));
                        }
                    }
                }
            }
        }
        return blocks;
    }

    private static void scheduleRender(SchematicPlacement p) {
        p.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.ANY).values().forEach(SchematicPlacementManager::scheduleRender);
    }

    public static void scheduleRender(Box box) {
        for (int cx = box.getPos1().getX() >> 4; cx <= box.getPos2().getX() >> 4; cx++) {
            for (int cz = box.getPos1().getZ() >> 4; cz <= box.getPos2().getZ() >> 4; cz++) {
                WorldRendererSchematic.getInstance().scheduleChunkRender(cx, cz);
            }
        }
    }
}
