package com.meldario.zonefocus.zone;

import com.meldario.zonefocus.config.ZoneFocusConfigs;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.litematica.world.WorldSchematic;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Per-zone completion: how many schematic blocks each zone holds and how many of them the world
 * still lacks. Scanned on request in bounded batches per tick, then kept current by block changes.
 */
@Environment(EnvType.CLIENT)
public final class ZoneScanner
{
    /** {@code total} non-air schematic cells, {@code missing} of them not yet matched in the world. */
    public record Stats(long total, long missing)
    {
        /** Done share 0..100, rounded down so a zone shows 100 only when nothing is missing. */
        public int percent()
        {
            return this.total == 0 ? 100 : (int) ((this.total - this.missing) * 100 / this.total);
        }
    }

    private static final ZoneScanner INSTANCE = new ZoneScanner();

    /** Per zone: the enabled sub-regions cut to the zone, fixed at scan start. */
    private final List<List<ZoneBox>> volumes = new ArrayList<>();
    /** Null until the zone is finished. */
    private Stats[] stats = new Stats[0];
    private int finished;
    private boolean scanning;

    // Where the scan stands: zone, box inside the zone's volume, cell inside the box.
    private int zoneIndex;
    private int boxIndex;
    private long cell;
    private long total;
    private long missing;

    public static ZoneScanner getInstance() { return INSTANCE; }

    public void requestScan()
    {
        this.invalidate();

        for (ZoneBox zone : ZoneManager.getInstance().zoneBoxes())
        {
            this.volumes.add(volumeOf(zone));
        }

        this.stats = new Stats[this.volumes.size()];
        this.scanning = this.volumes.isEmpty() == false;
    }

    /** Drops every result and stops a running scan, after the partition or the world changed. */
    public void invalidate()
    {
        this.volumes.clear();
        this.stats = new Stats[0];
        this.finished = 0;
        this.scanning = false;
        this.zoneIndex = 0;
        this.boxIndex = 0;
        this.cell = 0;
        this.total = 0;
        this.missing = 0;
    }

    public boolean isScanning() { return this.scanning; }

    public int getScannedZones() { return this.finished; }

    public int getTotalZones() { return this.stats.length; }

    @Nullable
    public Stats getStats(int zoneIndex)
    {
        return zoneIndex >= 0 && zoneIndex < this.stats.length ? this.stats[zoneIndex] : null;
    }

    public void onClientTick(Minecraft mc)
    {
        WorldSchematic schematic = SchematicWorldHandler.getSchematicWorld();

        if (this.scanning == false || schematic == null || mc.level == null) { return; }

        long budget = ZoneFocusConfigs.SCAN_BLOCKS_PER_TICK.getIntegerValue();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // All three cursors live in fields, so the next tick resumes at the very cell this one
        // stopped at.
        while (budget > 0 && this.zoneIndex < this.volumes.size())
        {
            List<ZoneBox> volume = this.volumes.get(this.zoneIndex);

            while (budget > 0 && this.boxIndex < volume.size())
            {
                ZoneBox box = volume.get(this.boxIndex);
                long cells = box.volume();

                while (budget > 0 && this.cell < cells)
                {
                    cellPos(box, this.cell++, pos);
                    budget--;

                    // Overlapping sub-regions: a cell counts only in the first box holding it.
                    if (firstBoxHolding(volume, pos) != this.boxIndex) { continue; }

                    BlockState wanted = schematic.getBlockState(pos);

                    if (wanted.isAir()) { continue; }

                    this.total++;

                    // States are shared instances, so identity means the same block and state.
                    if (mc.level.getBlockState(pos) != wanted) { this.missing++; }
                }

                if (this.cell >= cells)
                {
                    this.boxIndex++;
                    this.cell = 0;
                }
            }

            if (this.boxIndex >= volume.size())
            {
                this.stats[this.zoneIndex++] = new Stats(this.total, this.missing);
                this.finished++;
                this.boxIndex = 0;
                this.total = 0;
                this.missing = 0;
            }
        }

        this.scanning = this.zoneIndex < this.volumes.size();
    }

    /** Keeps finished zones, and the part of the running zone already passed, current. */
    public void onBlockChanged(BlockPos pos, BlockState previous, BlockState current)
    {
        WorldSchematic schematic = SchematicWorldHandler.getSchematicWorld();

        if (this.volumes.isEmpty() || schematic == null) { return; }

        BlockState wanted = schematic.getBlockState(pos);
        boolean wasMissing = previous != wanted;
        boolean isMissing = current != wanted;

        if (wanted.isAir() || wasMissing == isMissing) { return; }

        int delta = isMissing ? 1 : -1;

        for (int i = 0; i < this.volumes.size(); i++)
        {
            int box = firstBoxHolding(this.volumes.get(i), pos);

            if (box < 0) { continue; }

            Stats s = this.stats[i];

            if (s != null)
            {
                this.stats[i] = new Stats(s.total(), Math.max(0, s.missing() + delta));
            }
            else if (this.scanning && i == this.zoneIndex &&
                     (box < this.boxIndex || box == this.boxIndex && cellIndex(this.volumes.get(i).get(box), pos) < this.cell))
            {
                // Cells not reached yet are read when the scan gets there.
                this.missing = Math.max(0, this.missing + delta);
            }
        }
    }

    /** The enabled sub-regions of every enabled placement, intersected with the zone. */
    private static List<ZoneBox> volumeOf(ZoneBox zone)
    {
        List<ZoneBox> out = new ArrayList<>();

        for (SchematicPlacement placement : ZoneManager.enabledPlacements())
        {
            for (Box box : placement.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED).values())
            {
                ZoneBox part = ZoneBox.of(box).intersect(zone);

                if (part != null) { out.add(part); }
            }
        }

        return out;
    }

    private static int firstBoxHolding(List<ZoneBox> volume, BlockPos pos)
    {
        for (int i = 0; i < volume.size(); i++)
        {
            if (volume.get(i).contains(pos.getX(), pos.getY(), pos.getZ())) { return i; }
        }

        return -1;
    }

    // Cell order inside a box: X fastest, then Z, then Y (one horizontal layer after another).

    private static void cellPos(ZoneBox box, long index, BlockPos.MutableBlockPos pos)
    {
        long layer = (long) box.sizeX() * box.sizeZ();
        long inLayer = index % layer;

        pos.set(box.minX() + (int) (inLayer % box.sizeX()), box.minY() + (int) (index / layer), box.minZ() + (int) (inLayer / box.sizeX()));
    }

    private static long cellIndex(ZoneBox box, BlockPos pos)
    {
        return ((long) (pos.getY() - box.minY()) * box.sizeZ() + (pos.getZ() - box.minZ())) * box.sizeX() + (pos.getX() - box.minX());
    }
}
