/*
 * Compares the client world with Litematica's schematic world inside the active zone and keeps a
 * map of every mismatched cell, from which per-category counts and nearby marker lists are derived
 * for display. toggle starts a run, and onClientTick then drives everything: it follows zone,
 * layer-slice and axis changes, re-checks chunks that loaded after their layers were scanned,
 * advances the resumable layer sweep by a configured block budget, and rebuilds the markers.
 * onBlockChanged and patchVisible keep the map and markers current between sweeps. stop discards
 * all state, and one shared instance holds it all.
 */
package com.meldario.zonefocus.verify;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.shaded.ui.Strings;
import com.meldario.zonefocus.zone.ZoneBox;
import com.meldario.zonefocus.zone.ZoneManager;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.util.WorldUtils;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.litematica.world.WorldSchematic;
import fi.dy.masa.malilib.util.LayerMode;
import fi.dy.masa.malilib.util.StringUtils;
import fi.dy.masa.malilib.util.position.LayerRange;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Zone-scoped compare. Works through the active zone's placement volume layer by layer, starting at
 * the player's layer and moving outward, and records every cell that disagrees with the schematic
 * world. Work is done in bounded per-tick batches.
 *
 * <p>Client side only: Litematica owns the schematic world for the active placements.
 */
@Environment(EnvType.CLIENT)
public final class ZoneVerifier {

    /**
     * Mismatch kinds. Each ordinal is stored as the byte value in found, so reordering the
     * constants changes what already stored bytes mean.
     */
    public enum Category {
        /** In the schematic, absent in the world. */
        MISSING("missing", 0xFFFF5555),
        /** Different block than the schematic. */
        WRONG_BLOCK("wrong_block", 0xFFFFA030),
        /** Right block, wrong state (facing, part, orientation...). */
        WRONG_STATE("wrong_state", 0xFFFFE050),
        /** Placed where the schematic has none. */
        EXTRA("extra", 0xFF55AAFF);

        /**
         * Suffix of the translation key that label() builds.
         */
        private final String key;
        /**
         * Packed color int, handed out unchanged by color().
         */
        private final int color;

        Category(String key, int color) {
            this.key = key;
            this.color = color;
        }

        public int color() {
            return this.color;
        }

        public String label() {
            return Strings.plain("zonefocus.verify." + this.key);
        }

        /**
         * Reads the matching config toggle on every call. Disabled categories are still counted in
         * shown but get no markers.
         */
        public boolean isEnabled() {
            return switch (this) {
                case MISSING -> ZoneFocusConfigs.VERIFY_MISSING.getBooleanValue();
                case WRONG_BLOCK -> ZoneFocusConfigs.VERIFY_WRONG_BLOCK.getBooleanValue();
                case WRONG_STATE -> ZoneFocusConfigs.VERIFY_WRONG_STATE.getBooleanValue();
                case EXTRA -> ZoneFocusConfigs.VERIFY_EXTRA.getBooleanValue();
            };
        }
    }

    /**
     * Cached values() array, indexed by the byte ordinals stored in found to turn them back into
     * categories.
     */
    private static final Category[] CATEGORIES = Category.values();

    /** Rough packed-map memory cap. A mismatch-dense volume past this just stops collecting. */
    private static final int MAX_FOUND = 60_000;
    /** Ticks between re-collecting the markers near the player. */
    private static final int RANGE_INTERVAL = 10;
    /** Ticks before layers skipped for unloaded chunks are queued again. */
    private static final int RETRY_INTERVAL = 100;
    /**
     * Miss value of found, so a lookup or remove on an absent key yields this instead of a valid
     * ordinal 0 to 3.
     */
    private static final byte NONE = -1;

    /**
     * Single shared instance, since the constructor is private.
     */
    private static final ZoneVerifier INSTANCE = new ZoneVerifier();

    /** Every mismatched cell found, packed BlockPos -> ordinal. Never filtered by range. */
    private final Long2ByteOpenHashMap found = newMap();
    /**
     * Builds the map with NONE as its miss value, which onBlockChanged relies on to tell whether a
     * cell was tracked.
     */
    private static Long2ByteOpenHashMap newMap() {
        Long2ByteOpenHashMap map = new Long2ByteOpenHashMap();
        map.defaultReturnValue(NONE);
        return map;
    }

    /** Layers already checked for the current zone + slice. Fully-loaded layers are skipped. */
    private final IntOpenHashSet scannedLayers = new IntOpenHashSet();
    /** Layers skipped because at least one client chunk column was not resident. */
    private final IntOpenHashSet incompleteLayers = new IntOpenHashSet();
    /** Unscanned layers in scan order, near the player first. */
    private final IntArrayList queue = new IntArrayList();
    /** Client chunk positions packed as z << 32 | x, loaded while intersecting the volume. */
    private final LongOpenHashSet reloadedChunks = new LongOpenHashSet();

    /**
     * Markers near the player per category, capped by the max-markers config. Every category has a
     * list from construction on.
     */
    private final EnumMap<Category, List<BlockPos>> visible = new EnumMap<>(Category.class);
    /**
     * Per-category counts of found cells inside the layer slice, indexed by ordinal. They ignore
     * range, the marker cap and category toggles.
     */
    private final int[] shown = new int[CATEGORIES.length];

    /**
     * Set by a successful toggle and cleared by stop. The tick, chunk-load and block-change hooks
     * return early while it is false.
     */
    private boolean enabled;
    private boolean limitReached;
    /** Announce the summary once the current scan finishes. */
    private boolean announceResult;

    /**
     * Zone manager signature the volume was built for, compared each tick to detect zone changes.
     * It is cleared to empty when the schematic world goes away.
     */
    private String signature = "";
    /** Enabled sub-regions intersected with the active zone. */
    private List<ZoneBox> volume = List.of();
    /** Min/max layer coordinate across the volume. */
    private int volumeMin;
    private int volumeMax;

    /**
     * Slice bounds the queue was built for. sliceChanged compares the live slice with these to
     * decide when to rebuild the queue.
     */
    private int queuedSliceMin = Integer.MIN_VALUE;
    private int queuedSliceMax = Integer.MAX_VALUE;
    /**
     * Position in queue of the layer being scanned. Layers before it are done, and isScanning and
     * the progress percent derive from it.
     */
    private int queueIndex;
    /**
     * Resume point inside the current layer: which volume box, and which cell of that box's plane.
     * It is kept across ticks so one layer can span many budgets.
     */
    private int planeBoxIndex;
    private long planeIndex;
    /**
     * Set when any cell of the current layer fell in an unloaded chunk, so the layer ends up
     * incomplete rather than scanned.
     */
    private boolean planeIncomplete;
    /**
     * Countdown to re-queuing incomplete layers. It is reset to RETRY_INTERVAL whenever none are
     * pending.
     */
    private int retryTicks = RETRY_INTERVAL;

    // Cached layer slice, so per-tick and per-block-update math never recomputes.
    private boolean layerFilter;
    /**
     * Axis the layers run along. Layer numbers in queue, scannedLayers and incompleteLayers are
     * coordinates on this axis. It stays Y until a non-ALL layer range supplies another.
     */
    private Direction.Axis layerAxis = Direction.Axis.Y;
    /**
     * Inclusive slice bounds, meaningful only while layerFilter is set.
     */
    private int layerMin = Integer.MIN_VALUE;
    private int layerMax = Integer.MAX_VALUE;

    /** visible needs rebuilding on the next client tick. */
    private boolean visibleDirty;
    /**
     * Ticks left until the periodic marker rebuild in onClientTick.
     */
    private int rangeTicks;
    /** Block origin the visible markers were last gathered around. */
    private BlockPos lastRenderOrigin = BlockPos.ZERO;

    /**
     * Gives every category an empty marker list, so visible.get never returns null.
     */
    private ZoneVerifier() {
        for (Category category : CATEGORIES) {
            this.visible.put(category, new ArrayList<>());
        }
    }

    public static ZoneVerifier getInstance() {
        return INSTANCE;
    }

    public boolean isHighlighting() {
        return this.enabled;
    }

    /** Still comparing layers of the current zone/slice. False once everything is checked. */
    public boolean isScanning() {
        // Only the queue counts here. Layers parked as incomplete are not in it, so this turns
        // false before they are retried.
        return this.queueIndex < this.queue.size();
    }

    public int getProgressPercent() {
        // This is the share of queued layers processed, not of blocks. For example, 3 of 12 layers
        // gives 3 * 100 / 12 = 25. An empty queue reports 100.
        int total = this.queue.size();
        return total > 0 ? this.queueIndex * 100 / total : 100;
    }

    public int getCount(Category category) {
        return this.shown[category.ordinal()];
    }

    /**
     * Returns the live map, which rebuildVisible and patchVisible mutate in place.
     */
    public Map<Category, List<BlockPos>> getVisible() {
        return this.visible;
    }

    public boolean isLimitReached() {
        return this.limitReached;
    }

    public String getSummary() {
        if (!this.enabled) {
            return Strings.plain("zonefocus.verify.off");
        }

        // Progress text appears only while the sweep runs and nothing has been found yet. Once any
        // mismatch exists, the counts are shown even mid-scan.
        if (isScanning() && this.found.isEmpty()) {
            return StringUtils.translate("zonefocus.verify.scanning", getProgressPercent());
        }

        StringBuilder summary = new StringBuilder();

        // Joins the enabled categories with a middle dot as label and count. The counts come from
        // shown, so they cover the whole slice rather than only the drawn markers.
        for (Category category : CATEGORIES) {
            if (!category.isEnabled()) {
                continue;
            }

            if (!summary.isEmpty()) {
                summary.append(" \u00b7 ");
            }

            summary.append(category.label()).append(' ').append(getCount(category));
        }

        // Every category being disabled leaves the builder empty.
        if (summary.isEmpty()) {
            return Strings.plain("zonefocus.verify.no_categories");
        }

        return summary.toString();
    }

    /**
     * Turns verification off if it is running. Otherwise it checks, in order, the config switch,
     * the presence of zones, a schematic world and a non-empty volume, and returns the message for
     * the first failure.
     */
    public String toggle() {
        if (this.enabled) {
            stop();
            return Strings.plain("zonefocus.message.verify_off");
        }

        if (!ZoneFocusConfigs.VERIFY_ENABLED.getBooleanValue()) {
            return Strings.plain("zonefocus.message.verify_disabled");
        }

        ZoneManager zoneManager = ZoneManager.getInstance();
        if (!zoneManager.hasZones()) {
            return Strings.plain("zonefocus.message.no_zones");
        }

        if (SchematicWorldHandler.getSchematicWorld() == null) {
            return Strings.plain("zonefocus.message.no_placement");
        }

        // The volume is computed here only as a check; retarget computes it again.
        if (scanVolume().isEmpty()) {
            return Strings.plain("zonefocus.message.verify_empty");
        }

        this.enabled = true;
        this.announceResult = true;
        // Layer settings must be cached before retarget, because the bounds and queue it builds
        // depend on the axis and slice.
        refreshLayers();
        retarget(zoneManager.getSignature());
        // Reports the cell count of the freshly built queue.
        return StringUtils.translate("zonefocus.message.verify_started", queuedPositions());
    }

    /**
     * Full reset. Unlike forget, it also disables verification and drops the volume and signature.
     */
    public void stop() {
        this.enabled = false;
        this.limitReached = false;
        this.announceResult = false;
        this.signature = "";
        this.volume = List.of();
        this.visibleDirty = false;

        this.found.clear();
        this.scannedLayers.clear();
        this.incompleteLayers.clear();
        this.queue.clear();
        this.queueIndex = 0;
        this.reloadedChunks.clear();

        clearVisible();
    }

    /**
     * Empties the marker lists and zeroes the counts. The lists themselves are reused.
     */
    private void clearVisible() {
        for (Category category : CATEGORIES) {
            this.visible.get(category).clear();
            this.shown[category.ordinal()] = 0;
        }
    }

    /**
     * Order matters here. Layer settings are refreshed first so the change checks see the current
     * axis and slice. Reloaded chunks take the tick's work before the sweep, and the announcement
     * waits until the sweep finishes.
     */
    public void onClientTick(Minecraft mc) {
        if (!this.enabled) {
            return;
        }

        // Losing the level or player, or the config switch turning off, ends the run entirely.
        if (mc.level == null || mc.player == null || !ZoneFocusConfigs.VERIFY_ENABLED.getBooleanValue()) {
            stop();
            return;
        }

        if (SchematicWorldHandler.getSchematicWorld() == null) {
            // Without a schematic world the findings are dropped once. Verification stays enabled,
            // so the signature comparison can retarget when a schematic world is present again.
            if (!this.found.isEmpty() || !this.signature.isEmpty()) {
                forget();
                this.signature = "";
                this.visibleDirty = true;
            }
        } else {
            // A zone change wins over axis and slice changes, because retarget rebuilds the bounds
            // and queue anyway.
            boolean axisChanged = refreshLayers();
            String signature = ZoneManager.getInstance().getSignature();

            if (!signature.equals(this.signature)) {
                retarget(signature);
            } else if (axisChanged) {
                // Axis changed: completed layer coordinates refer to the old axis, so the layers
                // are queued again while the found markers are kept.
                this.scannedLayers.clear();
                this.incompleteLayers.clear();
                // Bounds depend on the axis, so they must be recomputed before the queue is
                // rebuilt.
                recomputeVolumeBounds();
                refreshQueue(mc);
            } else if (sliceChanged()) {
                // Only the queue is rebuilt. Scanned layers outside the new slice stay marked, so
                // moving the slice back skips them.
                refreshQueue(mc);
                this.visibleDirty = true;
            }

            // offer excludes incomplete layers from the queue, so they come back only when this
            // countdown clears them, once every RETRY_INTERVAL ticks.
            if (this.incompleteLayers.isEmpty()) {
                this.retryTicks = RETRY_INTERVAL;
            } else if (--this.retryTicks <= 0) {
                this.retryTicks = RETRY_INTERVAL;
                this.incompleteLayers.clear();
                refreshQueue(mc);
            }

            // A tick with pending reloaded chunks spends its budget on them and skips the sweep.
            if (!processReloadedChunks(mc)) {
                scan(mc);
            }

            // announceResult is set only by toggle, so the summary is sent once per start and not
            // after later rescans.
            if (this.announceResult && !isScanning()) {
                announce(mc);
            }
        }

        // Rebuild the markers when dirty, every RANGE_INTERVAL ticks, or when the player moves.
        if (this.visibleDirty || --this.rangeTicks <= 0 || !mc.player.blockPosition().equals(this.lastRenderOrigin)) {
            // Any trigger resets the interval. A moving player therefore rebuilds every tick, and
            // a still one every RANGE_INTERVAL ticks.
            this.rangeTicks = RANGE_INTERVAL;
            this.lastRenderOrigin = mc.player.blockPosition();
            this.visibleDirty = false;
            rebuildVisible(mc);
        }
    }

    /**
     * Drops findings and scan progress but keeps enabled, volume and signature.
     */
    private void forget() {
        this.found.clear();
        this.scannedLayers.clear();
        this.incompleteLayers.clear();
        this.queue.clear();
        this.queueIndex = 0;
        this.reloadedChunks.clear();
        this.planeBoxIndex = 0;
        this.planeIndex = 0L;
        this.planeIncomplete = false;
    }

    /**
     * Rebuilds the volume for a new zone signature and rescans all of it. Found cells still inside
     * the new volume are kept, so overlapping areas keep their markers until rescanned.
     */
    private void retarget(String signature) {
        this.signature = signature;
        this.volume = scanVolume();
        this.scannedLayers.clear();
        this.incompleteLayers.clear();
        this.limitReached = false;
        this.visibleDirty = true;
        this.reloadedChunks.clear();

        // An empty intersection leaves nothing to scan, so everything is cleared and the queue
        // stays empty.
        if (this.volume.isEmpty()) {
            forget();
            return;
        }

        // Drops findings outside the new volume. The iterator's remove keeps the map consistent
        // during iteration.
        ObjectIterator<Long2ByteMap.Entry> iterator = this.found.long2ByteEntrySet().fastIterator();
        while (iterator.hasNext()) {
            if (!contains(iterator.next().getLongKey())) {
                iterator.remove();
            }
        }

        // Bounds must exist before refreshQueue clamps against them.
        recomputeVolumeBounds();
        refreshQueue(Minecraft.getInstance());
    }

    /**
     * Takes the extremes along the current axis over all boxes. An empty volume would leave
     * MAX_VALUE and MIN_VALUE, but refreshQueue returns on an empty volume before reading them.
     */
    private void recomputeVolumeBounds() {
        this.volumeMin = Integer.MAX_VALUE;
        this.volumeMax = Integer.MIN_VALUE;

        for (ZoneBox box : this.volume) {
            this.volumeMin = Math.min(this.volumeMin, axisMin(box));
            this.volumeMax = Math.max(this.volumeMax, axisMax(box));
        }
    }

    /** Orders layers by their plane distance through the queried volume from the player anchor. */
    private void refreshQueue(Minecraft mc) {
        // Resetting the plane cursor discards any half-done layer. That layer is queued again
        // below unless it is already recorded as scanned or incomplete.
        this.queue.clear();
        this.queueIndex = 0;
        this.planeBoxIndex = 0;
        this.planeIndex = 0L;
        this.planeIncomplete = false;
        this.queuedSliceMin = sliceMin();
        this.queuedSliceMax = sliceMax();

        if (this.volume.isEmpty()) {
            return;
        }

        // Clamps the slice to the volume. A slice entirely outside it queues nothing.
        int lower = Math.max(sliceMin(), this.volumeMin);
        int upper = Math.min(sliceMax(), this.volumeMax);

        if (lower > upper) {
            return;
        }

        // The anchor is the player's coordinate on the axis, clamped into range, or lower when
        // there is no player.
        int anchor = mc.player == null ? lower : axisOf(mc.player.blockPosition());
        anchor = Math.max(lower, Math.min(upper, anchor));

        // Alternates below and above the anchor with a growing radius. For example, lower 60,
        // upper 70 and anchor 64 queue 64, 63, 65, 62, 66, 61, 67, 60, 68, 69, 70; 59 and 58 fall
        // outside the range.
        for (int radius = 0; radius <= Math.max(anchor - lower, upper - anchor); radius++) {
            offer(anchor - radius, lower, upper);

            if (radius > 0) {
                offer(anchor + radius, lower, upper);
            }
        }
    }

    /**
     * Counts the cells left to scan. For each queued layer from queueIndex on, it adds the plane
     * size of every box spanning that layer, so a 10 by 10 Y layer in one box adds 100.
     */
    private long queuedPositions() {
        long total = 0;
        for (int i = this.queueIndex; i < this.queue.size(); i++) {
            int layer = this.queue.getInt(i);
            for (ZoneBox z : this.volume) {
                if (layer >= axisMin(z) && layer <= axisMax(z)) total += planeVolume(z);
            }
        }
        return total;
    }

    /**
     * Adds a layer only if it is in range and not already scanned or parked as incomplete.
     */
    private void offer(int layer, int lower, int upper) {
        if (layer >= lower && layer <= upper
                && !this.scannedLayers.contains(layer)
                && !this.incompleteLayers.contains(layer)) {
            this.queue.add(layer);
        }
    }

    /** Called when a client chunk column finishes loading. */
    public void onChunkLoaded(int chunkX, int chunkZ) {
        // Before any layer is scanned, the sweep itself will reach this chunk, so nothing needs
        // recording.
        if (!this.enabled || this.scannedLayers.isEmpty()) {
            return;
        }

        // Only a chunk intersecting the volume can affect an already processed plane.
        int minX = chunkX << 4;
        // Chunk coordinates times 16 give the first block. For example, chunk 3 spans x 48 to 63,
        // hence the +15 in the overlap test.
        int minZ = chunkZ << 4;

        for (ZoneBox box : this.volume) {
            if (box.minX() <= minX + 15 && box.maxX() >= minX
                    && box.minZ() <= minZ + 15 && box.maxZ() >= minZ) {
                // Packs z into the high half and x into the low half; the mask stops a negative x
                // from sign-extending over z. For example, chunk x -1 and z 2 become 0x2FFFFFFFF,
                // and the int cast and the shift read them back.
                this.reloadedChunks.add((long) chunkZ << 32 | chunkX & 0xFFFFFFFFL);
                // One overlapping box is enough, and the set ignores repeat loads of the same
                // chunk.
                return;
            }
        }
    }

    /**
     * Re-checks only cells in processed plane slices that intersect the chunk. Runs before the
     * continuing sweep, so late loading never waits for a full layer revisit.
     */
    private boolean processReloadedChunks(Minecraft mc) {
        // Returning false lets the tick run the normal sweep instead.
        if (this.reloadedChunks.isEmpty()) {
            return false;
        }

        WorldSchematic schematic = SchematicWorldHandler.getSchematicWorld();
        // Without both worlds nothing can be compared, so pending chunks are dropped.
        if (schematic == null || mc.level == null) {
            this.reloadedChunks.clear();
            return false;
        }

        // Each chunk is removed before processing, and a chunk whose rescan overshoots the budget
        // still finishes. Leftover chunks wait for the next tick.
        long budget = ZoneFocusConfigs.SCAN_BLOCKS_PER_TICK.getIntegerValue();
        LongIterator iterator = this.reloadedChunks.iterator();
        while (budget > 0 && iterator.hasNext()) {
            long packed = iterator.nextLong();
            iterator.remove();

            int chunkX = (int) packed;
            int chunkZ = (int) (packed >> 32);
            // A chunk that is no longer loaded is dropped without rescanning.
            if (!WorldUtils.isClientChunkLoaded(mc.level, chunkX, chunkZ)) {
                continue;
            }

            budget -= rescanChunk(mc, schematic, chunkX, chunkZ);
        }

        // Marks the markers for rebuild even when every chunk was skipped, and reports the tick as
        // used.
        this.visibleDirty = true;
        return true;
    }

    /**
     * Re-compares every cell of the chunk column inside each volume box whose layer is already
     * scanned, and returns the work done for budgeting.
     */
    private long rescanChunk(Minecraft mc, WorldSchematic schematic, int chunkX, int chunkZ) {
        // Starts at 16, so each chunk costs some budget even when none of its cells lie in a
        // scanned layer.
        long checked = 16;
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (ZoneBox z : this.volume) {
            int startX = Math.max(z.minX(), minX);
            int endX = Math.min(z.maxX(), minX + 15);
            int startZ = Math.max(z.minZ(), minZ);
            int endZ = Math.min(z.maxZ(), minZ + 15);
            if (startX > endX || startZ > endZ) continue;

            // Loops over the full box height, since a chunk column covers every y.
            for (int y = z.minY(); y <= z.maxY(); y++) {
                for (int iz = startZ; iz <= endZ; iz++) {
                    for (int ix = startX; ix <= endX; ix++) {
                        int layer = switch (this.layerAxis) {
                            case X -> ix;
                            case Y -> y;
                            case Z -> iz;
                        };
                        // Layers that are still queued or incomplete are left for the sweep.
                        if (!this.scannedLayers.contains(layer)) continue;

                        checked++;
                        pos.set(ix, y, iz);
                        long key = pos.asLong();
                        Category category = categoryAt(schematic.getBlockState(pos), mc.level.getBlockState(pos));
                        // Matching cells are removed. At MAX_FOUND only cells already in the map
                        // are updated, and a new one sets limitReached instead of being added.
                        if (category == null) this.found.remove(key);
                        else if (this.found.size() >= MAX_FOUND && !this.found.containsKey(key)) this.limitReached = true;
                        else this.found.put(key, (byte) category.ordinal());
                    }
                }
            }
        }
        return checked;
    }

    /** One budget of block comparisons; layers that hit an unloaded chunk are marked incomplete. */
    private void scan(Minecraft mc) {
        // Work resumes from queueIndex, planeBoxIndex and planeIndex, so a layer interrupted by
        // the budget continues where it stopped on the next tick.
        if (this.queueIndex >= this.queue.size()) return;
        WorldSchematic schematic = SchematicWorldHandler.getSchematicWorld();
        if (schematic == null || mc.level == null) return;

        long budget = ZoneFocusConfigs.SCAN_BLOCKS_PER_TICK.getIntegerValue();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Caches the last chunk's load state, so consecutive cells in one chunk query the client
        // world only once. MIN_VALUE forces the first lookup.
        int currentChunkX = Integer.MIN_VALUE;
        int currentChunkZ = Integer.MIN_VALUE;
        boolean currentChunkLoaded = false;

        while (budget > 0 && this.queueIndex < this.queue.size()) {
            int layer = this.queue.getInt(this.queueIndex);

            while (budget > 0 && this.planeBoxIndex < this.volume.size()) {
                ZoneBox z = this.volume.get(this.planeBoxIndex);
                // Boxes not spanning this layer have an empty plane and are passed over at once.
                long planeCount = layer < axisMin(z) || layer > axisMax(z) ? 0L : planeVolume(z);

                while (budget > 0 && this.planeIndex < planeCount) {
                    // planeIndex advances before the load check, so cells in unloaded chunks still
                    // count against the budget and are not revisited in this pass.
                    setPlanePos(pos, z, layer, this.planeIndex++);
                    budget--;

                    int chunkX = pos.getX() >> 4;
                    int chunkZ = pos.getZ() >> 4;
                    if (chunkX != currentChunkX || chunkZ != currentChunkZ) {
                        currentChunkX = chunkX;
                        currentChunkZ = chunkZ;
                        currentChunkLoaded = WorldUtils.isClientChunkLoaded(mc.level, currentChunkX, currentChunkZ);
                    }
                    // A cell in an unloaded chunk is skipped rather than compared, and it marks
                    // the whole layer incomplete.
                    if (!currentChunkLoaded) { this.planeIncomplete = true; continue; }

                    long key = pos.asLong();
                    Category category = categoryAt(schematic.getBlockState(pos), mc.level.getBlockState(pos));
                    // Same update rule as rescanChunk: remove on a match, update an existing
                    // entry, and add a new one only below MAX_FOUND.
                    if (category == null) this.found.remove(key);
                    else if (this.found.size() >= MAX_FOUND && !this.found.containsKey(key)) this.limitReached = true;
                    else this.found.put(key, (byte) category.ordinal());
                }

                // A finished box moves the cursor to the first cell of the next box.
                if (this.planeIndex >= planeCount) { this.planeBoxIndex++; this.planeIndex = 0; }
            }

            // The layer is finished across all boxes, so it is recorded, the queue advances and
            // the cursor resets for the next layer.
            if (this.planeBoxIndex >= this.volume.size()) {
                if (this.planeIncomplete) this.incompleteLayers.add(layer);
                else this.scannedLayers.add(layer);
                this.queueIndex++;
                this.planeBoxIndex = 0;
                this.planeIndex = 0L;
                this.planeIncomplete = false;
                this.visibleDirty = true;
            }
        }
    }

    /**
     * Rebuilds the markers first so the counts in the summary are current.
     */
    private void announce(Minecraft mc) {
        this.announceResult = false;
        rebuildVisible(mc);
        this.visibleDirty = false;

        if (mc.player != null) {
            String summary = getSummary();

            if (this.limitReached) {
                summary += " \u2014 " + Strings.plain("zonefocus.message.verify_limit");
            }

            // The section-sign prefix is Minecraft's legacy formatting code, and b selects aqua.
            mc.player.sendSystemMessage(Component.literal("\u00A7b" + summary));
        }
    }

    /** Dumps every tracked cell into bounded category lists, but only around the player. */
    private void rebuildVisible(Minecraft mc) {
        // Without a player there is no origin, so the previous markers are left untouched.
        if (mc.player == null) {
            return;
        }

        // Range is widened to long so that squaring a large configured value cannot overflow int.
        long range = ZoneFocusConfigs.VERIFY_DRAW_RANGE.getIntegerValue();
        long rangeSq = range * range;
        int maxMarkers = ZoneFocusConfigs.VERIFY_MAX_MARKERS.getIntegerValue();
        BlockPos origin = mc.player.blockPosition();
        int ox = origin.getX();
        int oy = origin.getY();
        int oz = origin.getZ();

        clearVisible();

        ObjectIterator<Long2ByteMap.Entry> iterator = this.found.long2ByteEntrySet().fastIterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            long packed = entry.getLongKey();
            int x = BlockPos.getX(packed);
            int y = BlockPos.getY(packed);
            int z = BlockPos.getZ(packed);

            // Cells outside the layer slice are neither counted nor drawn.
            if (!withinLayers(x, y, z)) {
                continue;
            }

            // Stored bytes are always ordinals 0 to 3, never NONE, so this index is in range.
            Category category = CATEGORIES[entry.getByteValue()];

            // Count everything in view, even what the cap or disabled category hides.
            this.shown[category.ordinal()]++;

            if (!category.isEnabled()) {
                continue;
            }

            List<BlockPos> list = this.visible.get(category);
            // A full list skips the distance test. Which cells win the cap depends on the map's
            // iteration order, not on distance.
            if (list.size() >= maxMarkers) {
                continue;
            }

            // Differences are long so the squared sums of far positions do not overflow.
            long dx = x - ox;
            long dy = y - oy;
            long dz = z - oz;
            if (dx * dx + dy * dy + dz * dz <= rangeSq) {
                list.add(new BlockPos(x, y, z));
            }
        }
    }

    /** Patches the visible markers after one changed cell instead of forcing a full rebuild. */
    private void patchVisible(BlockPos pos, @Nullable Category previous, @Nullable Category current) {
        // Counts follow the same slice rule as rebuildVisible, so a cell outside the slice changes
        // neither counts nor markers.
        boolean inSlice = withinLayers(pos.getX(), pos.getY(), pos.getZ());

        if (previous != null && inSlice) {
            this.shown[previous.ordinal()]--;
            // Removal uses BlockPos equality, so it works with a different instance than the
            // stored one. It does nothing when the marker was never drawn.
            this.visible.get(previous).remove(pos);
        }

        if (current != null && inSlice) {
            this.shown[current.ordinal()]++;

            // Disabled categories keep their count but get no marker, matching rebuildVisible.
            if (!current.isEnabled()) {
                return;
            }

            Minecraft mc = Minecraft.getInstance();
            List<BlockPos> list = this.visible.get(current);
            double range = ZoneFocusConfigs.VERIFY_DRAW_RANGE.getIntegerValue();

            // Same cap and distance rule as rebuildVisible, though here the distance comes from
            // distSqr in doubles.
            if (mc.player != null
                    && list.size() < ZoneFocusConfigs.VERIFY_MAX_MARKERS.getIntegerValue()
                    && mc.player.blockPosition().distSqr(pos) <= range * range) {
                list.add(pos);
            }
        }
    }

    // --- block updates ---

    public void onBlockChanged(BlockPos pos, BlockState newState) {
        if (!this.enabled) {
            return;
        }

        WorldSchematic schematic = SchematicWorldHandler.getSchematicWorld();
        if (schematic == null) {
            return;
        }

        // Copies the position, and the copy is what gets stored in the markers.
        BlockPos immutable = pos.immutable();
        long key = immutable.asLong();
        // Removing first yields the previous category in one lookup; NONE means the cell was not
        // tracked.
        byte previousValue = this.found.remove(key);
        Category previous = previousValue == NONE ? null : CATEGORIES[previousValue];
        Category current = null;

        // Only cells inside the verified volume are tracked.
        if (contains(key)) {
            // The new state is compared with the schematic at once, whatever the cell's layer or
            // scan status.
            current = categoryAt(schematic.getBlockState(immutable), newState);

            // A cell that was just removed may go back in even at MAX_FOUND, since it only
            // replaces its own entry. A new cell needs room.
            if (current != null && (this.found.size() < MAX_FOUND || previous != null)) {
                this.found.put(key, (byte) current.ordinal());
            }
        }

        // Compares enum identity: an unchanged category, including null to null, needs no marker
        // update.
        if (previous != current) {
            patchVisible(immutable, previous, current);
        }
    }

    /**
     * Point-in-box test against each volume box, inclusive on all faces.
     */
    private boolean contains(long packed) {
        int x = BlockPos.getX(packed);
        int y = BlockPos.getY(packed);
        int z = BlockPos.getZ(packed);
        for (ZoneBox box : this.volume) {
            if (x >= box.minX() && x <= box.maxX() && y >= box.minY() && y <= box.maxY()
                    && z >= box.minZ() && z <= box.maxZ()) return true;
        }
        return false;
    }

    // --- layer slice plumbing ---

    /** Recaches the layer slice. Returns true when the axis changed (planes must be rebuilt). */
    private boolean refreshLayers() {
        // The defaults mean no filter. When a filter is switched off, the axis keeps its last
        // value, so disabling the filter never counts as an axis change.
        boolean filter = false;
        Direction.Axis axis = this.layerAxis;
        int lower = Integer.MIN_VALUE;
        int upper = Integer.MAX_VALUE;

        if (!ZoneFocusConfigs.IGNORE_LAYERS_IN_ZONE.getBooleanValue()) {
            LayerRange range = DataManager.getRenderLayerRange();

            // Any layer mode other than ALL becomes an inclusive slice along the range's axis.
            if (range.getLayerMode() != LayerMode.ALL) {
                filter = true;
                axis = range.getAxis();
                lower = range.getMinLayerBoundary();
                upper = range.getMaxLayerBoundary();
            }
        }

        boolean axisChanged = axis != this.layerAxis;
        this.layerFilter = filter;
        this.layerAxis = axis;
        this.layerMin = lower;
        this.layerMax = upper;
        return axisChanged;
    }

    /**
     * Compares the live slice with the bounds recorded by the last refreshQueue.
     */
    private boolean sliceChanged() {
        return sliceMin() != this.queuedSliceMin || sliceMax() != this.queuedSliceMax;
    }

    /**
     * Without a filter the slice is unbounded, and the clamp in refreshQueue turns that into the
     * volume bounds.
     */
    private int sliceMin() {
        return this.layerFilter ? this.layerMin : Integer.MIN_VALUE;
    }

    private int sliceMax() {
        return this.layerFilter ? this.layerMax : Integer.MAX_VALUE;
    }

    /**
     * Picks the coordinate on the current axis and tests it against the inclusive slice.
     */
    private boolean withinLayers(int x, int y, int z) {
        if (!this.layerFilter) {
            return true;
        }

        int layer = switch (this.layerAxis) {
            case X -> x;
            case Y -> y;
            case Z -> z;
        };
        return layer >= this.layerMin && layer <= this.layerMax;
    }

    private int axisOf(BlockPos pos) {
        return switch (this.layerAxis) {
            case X -> pos.getX();
            case Y -> pos.getY();
            case Z -> pos.getZ();
        };
    }

    private int axisMin(ZoneBox box) {
        return switch (this.layerAxis) {
            case X -> box.minX();
            case Y -> box.minY();
            case Z -> box.minZ();
        };
    }

    private int axisMax(ZoneBox box) {
        return switch (this.layerAxis) {
            case X -> box.maxX();
            case Y -> box.maxY();
            case Z -> box.maxZ();
        };
    }

    /**
     * Cells in one layer of the box are the product of the other two sizes, widened to long before
     * multiplying so large boxes cannot overflow int.
     */
    private long planeVolume(ZoneBox box) {
        return switch (this.layerAxis) {
            case X -> (long) box.sizeY() * box.sizeZ();
            case Y -> (long) box.sizeX() * box.sizeZ();
            case Z -> (long) box.sizeX() * box.sizeY();
        };
    }

    /**
     * Maps a plane index to a cell, with the first axis varying fastest. On the Y axis with minX
     * 10, sizeX 4 and minZ 20, index 9 gives x = 10 + 9 % 4 = 11 and z = 20 + 9 / 4 = 22.
     */
    private void setPlanePos(BlockPos.MutableBlockPos pos, ZoneBox box, int layer, long index) {
        switch (this.layerAxis) {
            case X -> pos.set(layer, box.minY() + (int) (index % box.sizeY()), box.minZ() + (int) (index / box.sizeY()));
            case Y -> pos.set(box.minX() + (int) (index % box.sizeX()), layer, box.minZ() + (int) (index / box.sizeX()));
            case Z -> pos.set(box.minX() + (int) (index % box.sizeX()), box.minY() + (int) (index / box.sizeX()), layer);
        }
    }

    // --- matching schematic vs world ---

    /**
     * Null means the cell matches. Facing is a BlockState property too, so a wrong-state hit covers
     * a block rotated or flipped against the print.
     */
    @Nullable
    private static Category categoryAt(BlockState schematic, BlockState client) {
        // Air in the schematic counts any placed block as extra.
        if (schematic.isAir()) {
            return client.isAir() ? null : Category.EXTRA;
        }

        if (client.isAir()) {
            return Category.MISSING;
        }

        // Block states are shared instances, so identity means the same block with the same
        // properties.
        if (client == schematic) {
            return null;
        }

        // The same block in a different state is a state mismatch; otherwise the block itself
        // differs.
        return client.getBlock() == schematic.getBlock() ? Category.WRONG_STATE : Category.WRONG_BLOCK;
    }

    /** Enabled sub-regions of every active placement, intersected with the active zone. */
    private static List<ZoneBox> scanVolume() {
        // No active zone means an empty volume, which toggle reports and retarget treats as
        // nothing to scan.
        ZoneBox active = ZoneManager.getInstance().getActiveZone();

        if (active == null) {
            return List.of();
        }

        List<ZoneBox> volume = new ArrayList<>();

        for (SchematicPlacement placement : ZoneManager.enabledPlacements()) {
            // Only sub-regions enabled in their placement contribute. Each box's intersection with
            // the zone becomes one volume entry, and boxes that miss the zone are dropped.
            for (Box box : placement.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED).values()) {
                ZoneBox intersection = ZoneBox.of(box).intersect(active);

                if (intersection != null) {
                    volume.add(intersection);
                }
            }
        }

        return volume;
    }
}
