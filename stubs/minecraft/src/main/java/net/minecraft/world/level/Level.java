// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import net.minecraft.core.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

public abstract class Level {
    public abstract BlockState getBlockState(BlockPos pos);

    /**
     * Treats every non-air block as a full cube and ignores fluids; Minecraft clips against each
     * block's shape through a ClipContext.
     */
    public BlockHitResult clip(Vec3 from, Vec3 to) {
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] tMax = new double[3];
        int[] p = new int[3], s = new int[3];
        for (int i = 0; i < 3; i++) {
            p[i] = (int) Math.floor(o[i]);
            s[i] = (int) Math.signum(d[i]);
            tMax[i] = s[i] == 0 ? Double.POSITIVE_INFINITY : (s[i] > 0 ? p[i] + 1 - o[i] : o[i] - p[i]) / Math.abs(d[i]);
        }
        Direction face = Direction.getApproximateNearest(-d[0], -d[1], -d[2]);
        for (double t = 0; t <= 1; ) {
            BlockPos pos = new BlockPos(p[0], p[1], p[2]);
            if (!getBlockState(pos).isAir()) {
                return new BlockHitResult(from.add(to.subtract(from).scale(t)), face, pos, false);
            }
            int a = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            t = tMax[a];
            p[a] += s[a];
            tMax[a] += 1 / Math.abs(d[a]);
            face = Direction.getApproximateNearest(a == 0 ? -s[0] : 0, a == 1 ? -s[1] : 0, a == 2 ? -s[2] : 0);
        }
        return null;
    }
}
