// Stand-in for malilib's LayerRange (not the real class).
package fi.dy.masa.malilib.util.position;

import fi.dy.masa.malilib.util.LayerMode;
import net.minecraft.core.Direction;

public class LayerRange {
    private LayerMode mode = LayerMode.ALL;
    private Direction.Axis axis = Direction.Axis.Y;
    private int min, max;

    public LayerMode getLayerMode() { return mode; }
    public Direction.Axis getAxis() { return axis; }
    public void setLayerMode(LayerMode mode) { this.mode = mode; }
    public void setAxis(Direction.Axis axis) { this.axis = axis; }

    public int getMinLayerBoundary() {
        // Unlike malilib, which keeps a separate value for each mode, the SINGLE_LAYER, ALL_ABOVE,
        // ALL_BELOW and LAYER_RANGE modes all read min and max, and only setLayerRange sets them.
        return mode == LayerMode.ALL || mode == LayerMode.ALL_BELOW ? Integer.MIN_VALUE : min;
    }

    public int getMaxLayerBoundary() {
        return switch (mode) {
            case ALL, ALL_ABOVE -> Integer.MAX_VALUE;
            case SINGLE_LAYER -> min;
            default -> max;
        };
    }

    public void setLayerRange(int min, int max) {
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
        mode = LayerMode.LAYER_RANGE;
    }

    public boolean isPositionWithinRange(int x, int y, int z) {
        int v = pick(x, y, z);
        return v >= getMinLayerBoundary() && v <= getMaxLayerBoundary();
    }

    public IntBoundingBox getClampedRenderBoundingBox(IntBoundingBox box) {
        int lo = Math.max(pick(box.minX(), box.minY(), box.minZ()), getMinLayerBoundary());
        int hi = Math.min(pick(box.maxX(), box.maxY(), box.maxZ()), getMaxLayerBoundary());
        if (lo > hi) return null;
        return switch (axis) {
            case X -> new IntBoundingBox(lo, box.minY(), box.minZ(), hi, box.maxY(), box.maxZ());
            case Y -> new IntBoundingBox(box.minX(), lo, box.minZ(), box.maxX(), hi, box.maxZ());
            case Z -> new IntBoundingBox(box.minX(), box.minY(), lo, box.maxX(), box.maxY(), hi);
        };
    }

    private int pick(int x, int y, int z) {
        return axis == Direction.Axis.X ? x : axis == Direction.Axis.Y ? y : z;
    }
}
