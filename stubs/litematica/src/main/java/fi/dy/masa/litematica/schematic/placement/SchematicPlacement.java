// Stand-in for Litematica's SchematicPlacement (not the real class): named sub-region boxes of one block each.
package fi.dy.masa.litematica.schematic.placement;

import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.util.position.IntBoundingBox;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class SchematicPlacement {
    private record Sub(String name, IntBoundingBox rel, BlockState state) {}

    private final String name;
    private final List<Sub> subs = new ArrayList<>();
    BlockPos origin;
    boolean enabled = true;

    public SchematicPlacement(String name, BlockPos origin) {
        this.name = name;
        this.origin = origin;
    }

    public String getName() { return name; }
    public boolean isEnabled() { return enabled; }
    public BlockPos getOrigin() { return origin; }
    /**
     * Rotation and mirror are fixed at NONE in this stub, unlike Litematica, where each placement
     * keeps a rotation and mirror that can be changed.
     */
    public Rotation getRotation() { return Rotation.NONE; }
    public Mirror getMirror() { return Mirror.NONE; }

    /** Corners relative to the origin, in any order. */
    public void addSubRegion(String name, BlockPos relMin, BlockPos relMax, BlockState block) {
        Sub sub = new Sub(name, IntBoundingBox.createProper(relMin.getX(), relMin.getY(), relMin.getZ(), relMax.getX(), relMax.getY(), relMax.getZ()), block);
        subs.add(sub);
        SchematicPlacementManager.scheduleRender(box(sub));
    }

    private Box box(Sub s) {
        return new Box(origin.offset(s.rel.minX(), s.rel.minY(), s.rel.minZ()), origin.offset(s.rel.maxX(), s.rel.maxY(), s.rel.maxZ()), s.name);
    }

    /** Absolute, pos1 = min, pos2 = max. */
    public Map<String, Box> getSubRegionBoxes(SubRegionPlacement.RequiredEnabled required) {
        // The required argument is ignored here; Litematica uses it to leave out disabled
        // sub-regions.
        Map<String, Box> boxes = new LinkedHashMap<>();
        for (Sub s : subs) { boxes.put(s.name, box(s)); }
        return boxes;
    }

    public @Nullable BlockState getSchematicBlock(BlockPos pos) {
        int x = pos.getX() - origin.getX(), y = pos.getY() - origin.getY(), z = pos.getZ() - origin.getZ();
        for (Sub s : subs) {
            IntBoundingBox r = s.rel;
            if (x >= r.minX() && x <= r.maxX() && y >= r.minY() && y <= r.maxY() && z >= r.minZ() && z <= r.maxZ()) { return s.state; }
        }
        return null;
    }
}
