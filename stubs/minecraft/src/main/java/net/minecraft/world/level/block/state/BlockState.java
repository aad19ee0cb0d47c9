// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.world.level.block.Block;

public final class BlockState {
    private static final Map<String, BlockState> STATES = new HashMap<>();
    private final Block block;
    private final String spec;

    private BlockState(Block block, String spec) { this.block = block; this.spec = spec; }

    /**
     * Any property names and values are accepted and sorted; Minecraft states exist only for a
     * block's defined properties.
     */
    public static BlockState parse(String spec) {
        String s = spec.trim().replaceFirst("^minecraft:", "");
        int open = s.indexOf('[');
        String id = open < 0 ? s : s.substring(0, open).trim();
        Map<String, String> props = new TreeMap<>();
        for (String p : open < 0 ? new String[0] : s.substring(open + 1).replace("]", "").split(",")) {
            String[] kv = p.split("=", 2);
            if (kv.length == 2) props.put(kv[0].trim(), kv[1].trim());
        }
        StringJoiner canonical = new StringJoiner(",", id + "[", "]").setEmptyValue(id);
        props.forEach((k, v) -> canonical.add(k + "=" + v));
        return STATES.computeIfAbsent(canonical.toString(), k -> new BlockState(Block.byId(id), k));
    }

    public Block getBlock() { return block; }
    public boolean isAir() { return List.of("air", "cave_air", "void_air").contains(block.getId()); }
    @Override public String toString() { return spec; }
}
