// Stand-in for Litematica's SchematicWorldRefresher (not the real class): re-renders every schematic chunk.
package fi.dy.masa.litematica.util;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;

public class SchematicWorldRefresher {
    public static final SchematicWorldRefresher INSTANCE = new SchematicWorldRefresher();

    public void updateAll() {
        DataManager.getSchematicPlacementManager().getEnabledBoxes().forEach(SchematicPlacementManager::scheduleRender);
    }
}
