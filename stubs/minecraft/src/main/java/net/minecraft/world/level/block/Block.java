// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.world.level.block.state.BlockState;

public final class Block {
    private static final Map<String, Block> BY_ID = new HashMap<>();
    private final String id;
    private Block(String id) { this.id = id; }
    /**
     * Any id creates a block here, with no registry check.
     */
    public static Block byId(String id) { return BY_ID.computeIfAbsent(id.replaceFirst("^minecraft:", ""), Block::new); }
    public String getId() { return id; }
    public BlockState defaultBlockState() { return BlockState.parse(id); }
}
