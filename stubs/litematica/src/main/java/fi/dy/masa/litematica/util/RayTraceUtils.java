// Stand-in for Litematica's RayTraceUtils (not the real class): a voxel walk through the schematic world.
package fi.dy.masa.litematica.util;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.litematica.world.WorldSchematic;
import fi.dy.masa.malilib.util.position.LayerRange;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class RayTraceUtils {
    // Entered face when stepping up / down the x, y, z axis.
    private static final Direction[] FACES = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    /** Current voxel c, entered at distance t through face. */
    private static final class Ray {
        final double[] o, d;
        final int[] c = new int[3];
        final double range;
        double t;
        Direction face;

        Ray(Vec3 start, Vec3 dir, double range) {
            o = new double[] {start.x, start.y, start.z};
            d = new double[] {dir.x, dir.y, dir.z};
            for (int i = 0; i < 3; i++) { c[i] = (int) Math.floor(o[i]); }
            face = Direction.getApproximateNearest(-dir.x, -dir.y, -dir.z);
            this.range = range;
        }

        boolean next() {
            int a = 0;
            t = Double.POSITIVE_INFINITY;
            for (int i = 0; i < 3; i++) {
                double ti = d[i] > 0 ? (c[i] + 1 - o[i]) / d[i] : d[i] < 0 ? (c[i] - o[i]) / d[i] : t;
                if (ti < t) { t = ti; a = i; }
            }
            c[a] += d[a] > 0 ? 1 : -1;
            face = FACES[a * 2 + (d[a] > 0 ? 0 : 1)];
            return t <= range;
        }

        boolean solid(WorldSchematic world) { return world.getBlockState(new BlockPos(c[0], c[1], c[2])).isAir() == false; }
    }

    /**
     * targetFluids is ignored in this stub, and any non-air block counts as a full cube hit;
     * Litematica honours the fluid flag and traces against block shapes.
     */
    public static @Nullable BlockHitResult traceToSchematicWorld(Entity entity, double range, boolean respectRenderRange, boolean targetFluids) {
        WorldSchematic world = SchematicWorldHandler.getSchematicWorld();
        if (world == null) { return null; }
        LayerRange layers = respectRenderRange ? DataManager.getRenderLayerRange() : new LayerRange();
        Vec3 start = entity.getEyePosition(1), dir = entity.getViewVector(1);
        Ray r = new Ray(start, dir, range);
        if (traceFirstStep(world, layers, r) || traceLoopSteps(world, layers, r)) {
            return new BlockHitResult(start.add(dir.scale(r.t)), r.face, new BlockPos(r.c[0], r.c[1], r.c[2]), false);
        }
        return null;
    }

    private static boolean traceFirstStep(WorldSchematic world, LayerRange layers, Ray r) {
        return layers.isPositionWithinRange(r.c[0], r.c[1], r.c[2]) && r.solid(world);
    }

    private static boolean traceLoopSteps(WorldSchematic world, LayerRange layers, Ray r) {
        while (r.next()) {
            if (layers.isPositionWithinRange(r.c[0], r.c[1], r.c[2]) && r.solid(world)) { return true; }
        }
        return false;
    }
}
