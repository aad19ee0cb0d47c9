// Stand-in for Minecraft's Direction.
package net.minecraft.core;


public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }
    public Axis getAxis() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }
    public boolean isPositive() { return dx + dy + dz > 0; }
    public String getName() { return name().toLowerCase(); }

    /**
     * A zero vector gives DOWN here, the first of the equal scores, whereas Minecraft falls back
     * to NORTH.
     */
    public static Direction getApproximateNearest(double x, double y, double z) {
        return java.util.stream.Stream.of(values()).max(java.util.Comparator.comparingDouble(d -> x * d.dx + y * d.dy + z * d.dz)).get();
    }

    public enum Axis { X, Y, Z }
}
