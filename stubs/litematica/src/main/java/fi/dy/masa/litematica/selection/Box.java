// Stand-in for Litematica's selection Box (not the real class): two corners and a name.
package fi.dy.masa.litematica.selection;

import net.minecraft.core.BlockPos;
import org.jetbrains.annotations.Nullable;

public class Box {
    private final @Nullable BlockPos pos1, pos2;
    private final String name;

    public Box() { this(null, null, ""); }

    public Box(@Nullable BlockPos pos1, @Nullable BlockPos pos2, String name) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.name = name;
    }

    public @Nullable BlockPos getPos1() { return pos1; }
    public @Nullable BlockPos getPos2() { return pos2; }
    public String getName() { return name; }
}
