// Stand-in for Minecraft's BlockHitResult.
package net.minecraft.world.phys;

import net.minecraft.core.*;

public class BlockHitResult extends HitResult {
    private final Direction side;
    private final BlockPos pos;
    private final boolean miss;

    /**
     * Here true makes a MISS; in Minecraft this flag means inside, the type stays BLOCK, and
     * misses come from BlockHitResult.miss.
     */
    public BlockHitResult(Vec3 location, Direction side, BlockPos pos, boolean miss) {
        super(location);
        this.side = side; this.pos = pos; this.miss = miss;
    }

    public BlockPos getBlockPos() { return pos; }
    public Direction getDirection() { return side; }
    @Override public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
