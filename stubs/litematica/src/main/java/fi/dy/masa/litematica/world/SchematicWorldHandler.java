// Stand-in for Litematica's SchematicWorldHandler (not the real class): the schematic world while in a world.
package fi.dy.masa.litematica.world;

import net.minecraft.client.Minecraft;
import org.jetbrains.annotations.Nullable;

public class SchematicWorldHandler {
    private static @Nullable WorldSchematic world;

    public static @Nullable WorldSchematic getSchematicWorld() {
        if (Minecraft.getInstance().level == null) { return null; }
        if (world == null) { world = new WorldSchematic(); }
        return world;
    }
}
