// Stand-in for Litematica's DataManager (not the real class): the client-side singletons.
package fi.dy.masa.litematica.data;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import fi.dy.masa.litematica.selection.SelectionManager;
import fi.dy.masa.malilib.util.LayerMode;
import fi.dy.masa.malilib.util.position.LayerRange;
import net.minecraft.core.Direction;

public class DataManager {
    /**
     * Litematica builds this range with its schematic world refresher as callback; here it gets
     * none.
     */
    private static final LayerRange RENDER_RANGE = new LayerRange();
    private static SchematicPlacementManager placements = new SchematicPlacementManager();
    private static SelectionManager selection = new SelectionManager();

    public static SchematicPlacementManager getSchematicPlacementManager() { return placements; }

    public static SelectionManager getSelectionManager() { return selection; }

    public static LayerRange getRenderLayerRange() { return RENDER_RANGE; }

    /** The range instance stays the same. */
    public static void clear() {
        placements = new SchematicPlacementManager();
        selection = new SelectionManager();
        RENDER_RANGE.setLayerMode(LayerMode.ALL);
        RENDER_RANGE.setAxis(Direction.Axis.Y);
    }
}
