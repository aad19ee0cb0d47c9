// Stand-in for Litematica's SchematicVerifier (not the real class): schematic world against the client world.
package fi.dy.masa.litematica.schematic.verifier;

import fi.dy.masa.litematica.data.DataManager;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SchematicVerifier {
    public record MismatchRenderPos(MismatchType type, BlockPos pos) {}

    public enum MismatchType { MISSING, EXTRA, WRONG_BLOCK, WRONG_STATE }

    /**
     * This stub compares all enabled placements against the client world on every call, unlike
     * Litematica, which returns the mismatches selected in its verifier screen.
     */
    public List<MismatchRenderPos> getSelectedMismatchPositionsForRender() {
        return compare();
    }

    public List<BlockPos> getSelectedMismatchBlockPositionsForRender() {
        return new ArrayList<>(compare().stream().map(MismatchRenderPos::pos).toList());
    }

    private static List<MismatchRenderPos> compare() {
        List<MismatchRenderPos> out = new ArrayList<>();
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) { return out; }
        DataManager.getSchematicPlacementManager().getEnabledBlocks().forEach((pos, s) -> {
            BlockState w = level.getBlockState(pos);
            MismatchType type = s.isAir() ? (w.isAir() ? null : MismatchType.EXTRA)
                    : w.isAir() ? MismatchType.MISSING
                    : s == w ? null
                    : s.getBlock().getId().equals(w.getBlock().getId()) ? MismatchType.WRONG_STATE : MismatchType.WRONG_BLOCK;
            if (type != null) { out.add(new MismatchRenderPos(type, pos)); }
        });
        return out;
    }
}
