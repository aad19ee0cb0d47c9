package com.meldario.zonefocus.zone;

import com.meldario.zonefocus.ZoneFocusModule;
import com.meldario.zonefocus.config.ZoneFocusConfigs;

import fi.dy.masa.litematica.util.SchematicWorldRefresher;
import fi.dy.masa.litematica.util.WorldUtils;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.litematica.world.WorldSchematic;
import fi.dy.masa.malilib.util.position.IntBoundingBox;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * Limits Litematica's schematic rendering to the active zone.
 *
 * When the active zone moves to a touching or overlapping zone, the old zone
 * keeps being drawn until the new zone's chunks have been rebuilt (or a
 * timeout passes); otherwise the clip switches at once and everything is
 * refreshed.
 */
@Environment(EnvType.CLIENT)
public final class ZoneRenderClip
{
    /** Ticks a transition may wait for pending chunk rebuilds before it is ended. */
    private static final int TRANSITION_TIMEOUT = 40;

    /** The zone being rendered right now. */
    @Nullable
    private static volatile ZoneBox clipBox;

    /** The zone just left behind, kept on screen during a transition. */
    @Nullable
    private static volatile ZoneBox fadingBox;

    /** Chunks of the new zone scheduled for rebuild during a transition and not yet rebuilt. */
    private static final Set<Long> pending = ConcurrentHashMap.newKeySet();
    /**
     * Counts down only while chunks are still pending. It ends the transition at zero.
     */
    private static int transitionTicks;
    /**
     * Starts equal to the no-zone signature, so a first tick with no zone triggers no refresh.
     */
    private static String lastSignature = "-";

    private ZoneRenderClip() {}

    /** Called once per client tick. */
    public static void update()
    {
        ZoneManager manager = ZoneManager.getInstance();

        // Clipping needs the module enabled, both config options on, and at least one zone.
        boolean active = ZoneFocusModule.isEnabled() &&
                         ZoneFocusConfigs.CLIP_SCHEMATIC_RENDER.getBooleanValue() &&
                         ZoneFocusConfigs.COUNT_BY_ZONE.getBooleanValue() &&
                         manager.hasZones();
        ZoneBox next = active ? manager.getActiveZone() : null;
        String signature = next == null ? "-" : next.signature();

        if (signature.equals(lastSignature) == false)
        {
            ZoneBox previous = clipBox;
            lastSignature = signature;

            // Only touching or overlapping zones get a transition. Any other switch, including to
            // or from no zone, swaps the clip at once and refreshes everything.
            if (previous != null && next != null && adjacent(previous, next))
            {
                beginTransition(previous, next);
            }
            else
            {
                endTransition();
                clipBox = next;
                SchematicWorldRefresher.INSTANCE.updateAll();
            }
        }

        // The countdown is decremented only while chunks are pending, because the empty check
        // short-circuits it.
        if (fadingBox != null && (pending.isEmpty() || --transitionTicks <= 0))
        {
            endTransition();
        }
    }

    /** Whether the two boxes touch or overlap. */
    private static boolean adjacent(ZoneBox a, ZoneBox b)
    {
        // The +1 counts face contact as adjacent. For example, maxX 15 against minX 16 touches,
        // while 15 against 17 does not.
        return a.minX() <= b.maxX() + 1 && b.minX() <= a.maxX() + 1 &&
               a.minY() <= b.maxY() + 1 && b.minY() <= a.maxY() + 1 &&
               a.minZ() <= b.maxZ() + 1 && b.minZ() <= a.maxZ() + 1;
    }

    private static void beginTransition(ZoneBox previous, ZoneBox next)
    {
        // Any earlier transition is finished first, so its fading zone gets redrawn rather than
        // left on screen.
        endTransition();

        fadingBox = previous;
        clipBox = next;
        transitionTicks = TRANSITION_TIMEOUT;
        pending.clear();

        forEachChunk(next, (chunkX, chunkZ) -> {
            if (schedule(chunkX, chunkZ))
            {
                pending.add(ChunkPos.pack(chunkX, chunkZ));
            }
        });

        if (pending.isEmpty())
        {
            // Nothing of the new zone could be scheduled, so there is nothing
            // to wait for.
            endTransition();
        }
    }

    private static void endTransition()
    {
        ZoneBox fading = fadingBox;

        if (fading == null) { return; }

        fadingBox = null;
        // Pending is cleared before the old zone's chunks are rescheduled, so their rebuild
        // callbacks do not count toward a later transition.
        pending.clear();

        // The old zone's chunks are rebuilt so they are redrawn clipped to the new zone only.
        forEachChunk(fading, ZoneRenderClip::schedule);
    }

    /** Called when a schematic chunk has been rebuilt. */
    public static void onChunkRebuilt(int chunkX, int chunkZ)
    {
        if (pending.isEmpty() == false)
        {
            pending.remove(ChunkPos.pack(chunkX, chunkZ));
        }
    }

    /**
     * Schedules a render rebuild of the given schematic chunk. Returns whether
     * it was scheduled.
     */
    private static boolean schedule(int chunkX, int chunkZ)
    {
        WorldSchematic world = SchematicWorldHandler.getSchematicWorld();
        Minecraft mc = Minecraft.getInstance();

        if (world == null || mc.level == null) { return false; }

        // Only chunks present in the schematic world and loaded on the client.
        if (world.getChunkSource().hasChunk(chunkX, chunkZ) == false ||
            WorldUtils.isClientChunkLoaded(mc.level, chunkX, chunkZ) == false)
        {
            return false;
        }

        world.scheduleChunkRenders(chunkX, chunkZ);
        return true;
    }

    private static void forEachChunk(ZoneBox box, ChunkAction action)
    {
        // The arithmetic shift floors toward negative infinity, so block -1 maps to chunk -1, not
        // 0.
        int minChunkX = box.minX() >> 4;
        int maxChunkX = box.maxX() >> 4;
        int minChunkZ = box.minZ() >> 4;
        int maxChunkZ = box.maxZ() >> 4;

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++)
        {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++)
            {
                action.accept(chunkX, chunkZ);
            }
        }
    }

    @FunctionalInterface
    private interface ChunkAction
    {
        void accept(int chunkX, int chunkZ);
    }

    // --- consulted by the render hooks ---------------------------------------

    /**
     * Clips a render box to the active zone, returning the original box when
     * no zone applies. Returns {@code null} when the box is entirely outside
     * the zone.
     */
    @Nullable
    public static IntBoundingBox clip(IntBoundingBox box)
    {
        // Each field is read once because they may change on another thread. The checks below then
        // work on one consistent value per field.
        ZoneBox active = clipBox;
        ZoneBox fading = fadingBox;

        // Nothing is being clipped.
        if (active == null && fading == null)
        {
            return box;
        }

        IntBoundingBox clipped = intersect(box, active);
        IntBoundingBox other = intersect(box, fading);

        // If both intersections are null, the box lies outside both zones and null is returned.
        if (clipped == null) { return other; }
        if (other == null) { return clipped; }

        // During a transition, cover both the new and the fading zone's part.
        return IntBoundingBox.createProper(
                Math.min(clipped.minX(), other.minX()),
                Math.min(clipped.minY(), other.minY()),
                Math.min(clipped.minZ(), other.minZ()),
                Math.max(clipped.maxX(), other.maxX()),
                Math.max(clipped.maxY(), other.maxY()),
                Math.max(clipped.maxZ(), other.maxZ()));
    }

    @Nullable
    private static IntBoundingBox intersect(IntBoundingBox box, @Nullable ZoneBox zone)
    {
        if (zone == null) { return null; }

        int minX = Math.max(box.minX(), zone.minX());
        int minY = Math.max(box.minY(), zone.minY());
        int minZ = Math.max(box.minZ(), zone.minZ());
        int maxX = Math.min(box.maxX(), zone.maxX());
        int maxY = Math.min(box.maxY(), zone.maxY());
        int maxZ = Math.min(box.maxZ(), zone.maxZ());

        // Null when the box and the zone share no block.
        if (minX > maxX || minY > maxY || minZ > maxZ) { return null; }

        return IntBoundingBox.createProper(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public static boolean contains(BlockPos pos)
    {
        return contains(pos.getX(), pos.getY(), pos.getZ());
    }

    public static boolean contains(int x, int y, int z)
    {
        ZoneBox active = clipBox;
        ZoneBox fading = fadingBox;

        // With no zone set, every position counts as inside.
        return (active == null && fading == null) ||
               inside(active, x, y, z) || inside(fading, x, y, z);
    }

    private static boolean inside(@Nullable ZoneBox zone, int x, int y, int z)
    {
        return zone != null &&
               x >= zone.minX() && x <= zone.maxX() &&
               y >= zone.minY() && y <= zone.maxY() &&
               z >= zone.minZ() && z <= zone.maxZ();
    }

    public static boolean isClipping() { return clipBox != null || fadingBox != null; }
}
