/*
 * Holds the zone configuration in one shared ZoneState and derives the zone boxes from it on every
 * query. Grid and sub-region zones come from the configured placement's enabled sub-region boxes,
 * and a manual zone comes from stored corners that follow the placement's origin. Every mutation
 * ends in afterChange, which restarts the auto-advance cooldown, invalidates the scanner when the
 * geometry changed, marks the material HUD bridge dirty when it is integrated, and saves the state
 * under the current scope key. onClientTick drives the rest: it reloads the state when the world
 * scope changes, updates the render clip, and then picks a zone by player position or advances
 * once the counted zone has no blocks missing.
 */
package com.meldario.zonefocus.zone;

import com.meldario.zonefocus.ZoneFocusModule;
import com.meldario.zonefocus.compat.MaterialHudBridge;
import com.meldario.zonefocus.compat.MaterialHudCompat;
import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.shaded.ui.Strings;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.util.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the zone model: which schematic, which partition, which zone is active
 * and which zones are hidden. Zone geometry is derived from the placement on
 * demand, and the configuration is persisted through {@link ZoneStore}.
 */
@Environment(EnvType.CLIENT)
public final class ZoneManager
{
    /**
     * The single shared instance; all callers reach the state through getInstance.
     */
    private static final ZoneManager INSTANCE = new ZoneManager();

    /** Ticks to wait after a change before automatically moving to the next zone. */
    private static final int AUTO_NEXT_COOLDOWN = 40;

    private final ZoneState state = new ZoneState();
    /**
     * Set to AUTO_NEXT_COOLDOWN by every change and decremented once per tick in onClientTick, but
     * only while the module is enabled and zones exist; the automatic advance waits until it
     * reaches 0.
     */
    private int autoNextCooldown;
    /**
     * Scope whose configuration is held in state. afterChange saves to this key, and onClientTick
     * reloads when ZoneStore.scopeKey reports a different one.
     */
    private String lastScopeKey = "";

    public static ZoneManager getInstance() { return INSTANCE; }

    public ZoneState getState() { return this.state; }

    // --- read-side queries ---------------------------------------------------

    public boolean hasZones() { return this.state.kind != ZoneState.Kind.NONE && !this.zoneBoxes().isEmpty(); }

    public ZoneState.Kind getKind() { return this.state.kind; }

    public int getActiveIndex() { return this.state.activeIndex; }

    public int getZoneCount() { return this.zoneBoxes().size(); }

    public boolean isHidden(int index) { return this.state.hidden.contains(index); }

    public int getHiddenCount()
    {
        int count = 0;

        for (int index : this.state.hidden)
        {
            // Hidden indices are stored apart from the zones, which are derived live, so a stored
            // index can exceed the current count; for example, hidden {1, 5} with 3 zones counts
            // 1.
            if (index < this.getZoneCount()) { count++; }
        }

        return count;
    }

    // --- mutations -----------------------------------------------------------
    //
    // A hidden zone takes no part in cycling, and when it was the active zone
    // we move on to the next visible one.

    public void toggleHidden(int index)
    {
        // Out-of-range indices are ignored without saving anything.
        if (index < 0 || index >= this.getZoneCount()) { return; }

        // remove reports whether the index was hidden, so one call unhides it; only when it was
        // not hidden is it added.
        if (this.state.hidden.remove(index) == false)
        {
            this.state.hidden.add(index);

            if (index == this.state.activeIndex)
            {
                // cycleZone skips the index just hidden; if every zone is now hidden, the active
                // index stays where it was.
                this.cycleZone(1);
            }
        }

        // Visibility does not change zone geometry, so the scanner statistics are kept.
        this.afterChange(false);
    }

    public void showAllZones()
    {
        this.state.hidden.clear();
        this.afterChange(false);
    }

    public boolean isShowHidden() { return this.state.showHidden; }

    public void toggleShowHidden()
    {
        // Only listedIndices reads this flag; cycling and position selection still skip hidden
        // zones.
        this.state.showHidden = !this.state.showHidden;
        this.afterChange(false);
    }

    /** The 0-based indices that are shown in the list, honouring the toggle. */
    public List<Integer> listedIndices()
    {
        int total = this.getZoneCount();
        List<Integer> out = new ArrayList<>(total);

        for (int i = 0; i < total; i++)
        {
            // Example: 4 zones with hidden {2} give [0, 1, 3] when showHidden is off, and [0, 1,
            // 2, 3] when it is on.
            if (this.state.showHidden || !this.isHidden(i)) { out.add(i); }
        }

        return out;
    }

    /**
     * The enabled placement named by the configuration. When no name is set,
     * the only enabled placement if there is exactly one; otherwise {@code null}.
     */
    @Nullable
    public SchematicPlacement getPlacement()
    {
        List<SchematicPlacement> enabled = enabledPlacements();

        if (enabled.isEmpty()) { return null; }

        for (SchematicPlacement placement : enabled)
        {
            // A name match wins before the single-placement fallback is considered.
            if (placement.getName().equals(this.state.placementName)) { return placement; }
        }

        // With an empty name and one enabled placement, that placement is used. A stored name that
        // matches no enabled placement gives null even when only one is enabled.
        return this.state.placementName.isEmpty() && enabled.size() == 1 ? enabled.get(0) : null;
    }

    public static List<SchematicPlacement> enabledPlacements()
    {
        List<SchematicPlacement> out = new ArrayList<>();

        for (SchematicPlacement placement : DataManager.getSchematicPlacementManager().getAllSchematicsPlacements())
        {
            if (placement.isEnabled()) { out.add(placement); }
        }

        return out;
    }

    public List<ZoneBox> zoneBoxes()
    {
        // Boxes are rebuilt on every call, and what an index means depends on the kind, so indices
        // are only comparable while the kind and placement stay the same.
        return switch (this.state.kind)
        {
            case GRID -> this.gridBoxes();
            case SUB_REGIONS -> this.subRegionBoxes();
            case MANUAL -> this.manualBox();
            case NONE -> List.of();
        };
    }

    @Nullable
    public ZoneBox getActiveZone()
    {
        List<ZoneBox> boxes = this.zoneBoxes();

        if (boxes.isEmpty()) { return null; }

        // floorMod keeps an out-of-range or negative index in range: 5 with 3 boxes picks box 2,
        // and -1 picks box 2.
        return boxes.get(Math.floorMod(this.state.activeIndex, boxes.size()));
    }

    /**
     * The boxes to use for counting: the sub-region boxes clipped to the active
     * zone. For a manual zone this collects the pieces of every enabled
     * placement that overlaps it.
     */
    public List<Box> getCountBoxes()
    {
        ZoneBox zone = this.getActiveZone();

        if (zone == null) { return List.of(); }

        List<Box> out = new ArrayList<>();
        // A manual box may cover several schematics, so every enabled placement contributes; other
        // kinds use only the configured placement.
        List<SchematicPlacement> participants = this.state.kind == ZoneState.Kind.MANUAL ? enabledPlacements() : listOfNullable(this.getPlacement());

        for (SchematicPlacement placement : participants)
        {
            for (Box sub : placement.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED).values())
            {
                // Sub-regions for which intersect yields null do not overlap the zone and are
                // dropped.
                ZoneBox clipped = ZoneBox.of(sub).intersect(zone);

                if (clipped != null) { out.add(clipped.toLitematicaBox("zonefocus")); }
            }
        }

        return out;
    }

    private static List<SchematicPlacement> listOfNullable(@Nullable SchematicPlacement placement)
    {
        return placement != null ? List.of(placement) : List.of();
    }

    private List<ZoneBox> gridBoxes()
    {
        SchematicPlacement placement = this.getPlacement();

        if (placement == null) { return List.of(); }

        ZoneBox bounds = enclosingBox(placement);

        if (bounds == null) { return List.of(); }

        // Counts below 1 in loaded state are treated as 1, so the grid never has an empty axis.
        int nx = Math.max(1, this.state.nx);
        int ny = Math.max(1, this.state.ny);
        int nz = Math.max(1, this.state.nz);

        // slices can return fewer pieces than requested when an axis is short, so the list may
        // hold fewer than nx * ny * nz boxes.
        int[][] xs = slices(bounds.minX(), bounds.maxX(), nx);
        int[][] ys = slices(bounds.minY(), bounds.maxY(), ny);
        int[][] zs = slices(bounds.minZ(), bounds.maxZ(), nz);

        List<ZoneBox> out = new ArrayList<>(nx * ny * nz);

        // Y outermost, then Z, then X.
        for (int[] iy : ys)
        {
            for (int[] iz : zs)
            {
                for (int[] ix : xs)
                {
                    // Index order is X fastest, then Z, then Y. With 2 X slices and 2 Z slices,
                    // index 1 is X slice 1 and Z slice 0, and index 2 is X slice 0 and Z slice 1.
                    out.add(new ZoneBox(ix[0], iy[0], iz[0], ix[1], iy[1], iz[1]));
                }
            }
        }

        return out;
    }

    private List<ZoneBox> subRegionBoxes()
    {
        SchematicPlacement placement = this.getPlacement();

        if (placement == null) { return List.of(); }

        Map<String, Box> boxes = placement.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED);
        List<String> names = new ArrayList<>(boxes.keySet());
        // Sorting gives stable indices whatever the map's iteration order. String order puts "r10"
        // before "r2".
        names.sort(Comparator.naturalOrder());

        List<ZoneBox> out = new ArrayList<>(names.size());

        for (String name : names)
        {
            out.add(ZoneBox.of(boxes.get(name)));
        }

        return out;
    }

    private List<ZoneBox> manualBox()
    {
        // Without both stored corners there is no manual zone, so hasZones is false.
        if (this.state.manualMin == null || this.state.manualMax == null) { return List.of(); }

        ZoneBox base = new ZoneBox(this.state.manualMin, this.state.manualMax);
        SchematicPlacement placement = this.getPlacement();

        // Move the stored box along with the placement when its origin has
        // changed since the zone was drawn.
        if (placement != null && this.state.manualOrigin != null)
        {
            // Example: drawn at origin (0,64,0) with the placement now at (10,64,0), the shift is
            // (10,0,0) and the box moves 10 blocks along +X. Only the origin difference is
            // applied.
            BlockPos shift = placement.getOrigin().subtract(this.state.manualOrigin);

            if (shift.equals(BlockPos.ZERO) == false)
            {
                base = base.offset(shift);
            }
        }

        return List.of(base);
    }

    /** Union of every enabled sub-region: the placement's occupied bounds. */
    @Nullable
    public static ZoneBox enclosingBox(SchematicPlacement placement)
    {
        // Stays null when the placement has no enabled sub-regions; callers treat that as no
        // zones.
        ZoneBox out = null;

        for (Box box : placement.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED).values())
        {
            ZoneBox zoneBox = ZoneBox.of(box);
            out = out == null ? zoneBox : out.union(zoneBox);
        }

        return out;
    }

    /**
     * Divides {@code [min, max]} into {@code n} consecutive {@code [start, end]}
     * pairs whose lengths differ by at most one. Used for the grid zoning.
     */
    public static int[][] slices(int min, int max, int n)
    {
        int span = max - min + 1;
        // n is clamped to between 1 and the span, so no piece is empty. Example: min 0, max 9, n 3
        // gives span 10, base 3 and extra 1, so the pieces are [0,3], [4,6] and [7,9].
        n = Math.max(1, Math.min(n, span));

        int base = span / n;
        int extra = span % n;

        int[][] out = new int[n][2];
        int pos = min;

        for (int i = 0; i < n; i++)
        {
            int length = base + (i < extra ? 1 : 0);
            out[i][0] = pos;
            out[i][1] = pos + length - 1;
            pos += length;
        }

        return out;
    }

    // --- configuration changes ----------------------------------------------

    public void splitGrid(SchematicPlacement placement, int nx, int ny, int nz)
    {
        this.state.kind = ZoneState.Kind.GRID;
        this.state.placementName = placement.getName();
        this.state.nx = Math.max(1, nx);
        this.state.ny = Math.max(1, ny);
        this.state.nz = Math.max(1, nz);
        // A new partition resets the active zone, the hidden set and the manual corners, because
        // old indices mean nothing in it.
        this.state.activeIndex = 0;
        this.state.hidden.clear();
        this.state.manualMin = null;
        this.state.manualMax = null;

        // The scanner is invalidated because the geometry changed. The player's zone is then
        // selected, and its setActiveIndex saves a second time.
        this.afterChange(true);
        this.selectZoneAtPlayer();
    }

    public void splitBySize(SchematicPlacement placement, int sx, int sy, int sz)
    {
        ZoneBox bounds = enclosingBox(placement);

        if (bounds == null) { return; }

        // The requested size is a maximum piece size. Example: a 50-wide axis with sx 16 gives
        // ceilDiv 4, and slices makes pieces of 13, 13, 12 and 12.
        this.splitGrid(placement, ceilDiv(bounds.sizeX(), Math.max(1, sx)), ceilDiv(bounds.sizeY(), Math.max(1, sy)), ceilDiv(bounds.sizeZ(), Math.max(1, sz)));
    }

    /**
     * Rounds up for positive inputs, and the result is never below 1.
     */
    public static int ceilDiv(int num, int den) { return Math.max(1, (num + den - 1) / den); }

    public void splitBySubRegions(SchematicPlacement placement)
    {
        this.state.kind = ZoneState.Kind.SUB_REGIONS;
        this.state.placementName = placement.getName();
        this.state.activeIndex = 0;
        this.state.hidden.clear();
        this.state.manualMin = null;
        this.state.manualMax = null;

        this.afterChange(true);
        this.selectZoneAtPlayer();
    }

    public void setManualBox(BlockPos first, BlockPos second)
    {
        ZoneBox box = new ZoneBox(first, second);
        // The placement is chosen from the unclamped box, and it decides both the clamp and what
        // the box follows later.
        SchematicPlacement placement = this.nearestPlacement(box);

        if (ZoneFocusConfigs.TOOL_CLAMP_TO_SCHEMATIC.getBooleanValue() && placement != null)
        {
            ZoneBox bounds = enclosingBox(placement);

            if (bounds != null)
            {
                ZoneBox clamped = box.intersect(bounds);

                // Clamping only applies when the box overlaps the schematic; a box wholly outside
                // it is kept unchanged.
                if (clamped != null) { box = clamped; }
            }
        }

        this.state.kind = ZoneState.Kind.MANUAL;
        // Remember which placement the zone was drawn against and its origin
        // at that time, so the box can follow the placement when it moves.
        this.state.placementName = placement != null ? placement.getName() : "";
        this.state.manualMin = new BlockPos(box.minX(), box.minY(), box.minZ());
        this.state.manualMax = new BlockPos(box.maxX(), box.maxY(), box.maxZ());
        // A null origin makes manualBox skip the shift, so the box stays fixed in the world.
        this.state.manualOrigin = placement != null ? placement.getOrigin() : null;
        this.state.activeIndex = 0;
        this.state.hidden.clear();

        this.afterChange(true);
    }

    /**
     * The first enabled placement whose occupied bounds overlap {@code box},
     * else the only enabled placement if there is exactly one.
     */
    @Nullable
    private SchematicPlacement nearestPlacement(ZoneBox box)
    {
        List<SchematicPlacement> enabled = enabledPlacements();

        for (SchematicPlacement placement : enabled)
        {
            ZoneBox bounds = enclosingBox(placement);

            // When several placements overlap, the first one in enabledPlacements order wins.
            if (bounds != null && bounds.intersect(box) != null) { return placement; }
        }

        return enabled.size() == 1 ? enabled.get(0) : null;
    }

    public void setActiveIndex(int index)
    {
        int count = this.getZoneCount();

        if (count > 0)
        {
            // Any index is wrapped into range: -1 with 4 zones becomes 3.
            this.state.activeIndex = Math.floorMod(index, count);
            this.afterChange(false);
        }
    }

    public void cycleZone(int delta)
    {
        int count = this.getZoneCount();

        if (count == 0) { return; }

        // Hidden zones take no part in cycling.
        int index = this.state.activeIndex;

        // Visits each index at most once and checks the current one last. Example: 4 zones, active
        // 1, hidden {2}, delta 1 moves to 3. If every zone is hidden, nothing changes.
        for (int steps = 0; steps < count; steps++)
        {
            index = Math.floorMod(index + delta, count);

            if (this.isHidden(index) == false)
            {
                this.setActiveIndex(index);
                return;
            }
        }
    }

    public void clear()
    {
        this.state.reset();
        this.afterChange(true);
    }

    private void afterChange(boolean refreshStats)
    {
        // Only geometry changes invalidate the scanner; active or visibility changes keep its
        // data.
        if (refreshStats) { ZoneScanner.getInstance().invalidate(); }

        this.autoNextCooldown = AUTO_NEXT_COOLDOWN;

        if (MaterialHudCompat.isIntegrated()) { MaterialHudBridge.markDirty(); }

        // Every change is saved right away under the last loaded scope key.
        ZoneStore.save(this.state, this.lastScopeKey);
    }

    // --- per-tick upkeep -----------------------------------------------------

    public void onClientTick(Minecraft mc)
    {
        // Nothing runs without a world and a player, including the scope check and the
        // configuration load.
        if (mc.level == null || mc.player == null) { return; }

        // Load the stored configuration whenever the world scope changes.
        String scope = ZoneStore.scopeKey(mc);

        if (scope.equals(this.lastScopeKey) == false)
        {
            this.lastScopeKey = scope;
            // The stored configuration is read into the same state object, so references obtained
            // from getState stay valid.
            ZoneStore.load(this.state, scope);
            ZoneScanner.getInstance().invalidate();

            if (MaterialHudCompat.isIntegrated()) { MaterialHudBridge.markDirty(); }
        }

        // Runs before the enabled check so the clip can release itself when the module is switched
        // off or the zones are gone.
        ZoneRenderClip.update();

        if (ZoneFocusModule.isEnabled() == false || this.hasZones() == false) { return; }

        if (this.autoNextCooldown > 0) { this.autoNextCooldown--; }

        // Position-based selection takes precedence; auto-advance is considered only when it is
        // off.
        if (ZoneFocusConfigs.AUTO_ZONE_BY_POSITION.getBooleanValue())
        {
            this.selectZoneAtPlayer();
        }
        else if (ZoneFocusConfigs.AUTO_NEXT_WHEN_DONE.getBooleanValue() &&
                 this.autoNextCooldown == 0 &&
                 MaterialHudCompat.isIntegrated() &&
                 MaterialHudBridge.isCountingZone() &&
                 MaterialHudBridge.blocksMissing() == 0L &&
                 this.getZoneCount() > 1)
        {
            // Advancing calls afterChange, which restarts the cooldown, so consecutive completed
            // zones are stepped through at least 40 ticks apart.
            this.cycleZone(1);
        }

        // The scanner only ticks while the module is enabled and zones exist.
        ZoneScanner.getInstance().onClientTick(mc);
    }

    /** Activates the first visible zone containing the player, if it is not already active. */
    public void selectZoneAtPlayer()
    {
        Minecraft mc = Minecraft.getInstance();

        if (mc.player == null) { return; }

        BlockPos pos = mc.player.blockPosition();
        List<ZoneBox> boxes = this.zoneBoxes();
        int active = this.state.activeIndex;

        // The active zone is kept while the player is in it, so overlapping zones do not take turns.
        if (active >= 0 && active < boxes.size() && this.isHidden(active) == false && boxes.get(active).contains(pos)) { return; }

        for (int i = 0; i < boxes.size(); i++)
        {
            // The first visible zone in index order wins. If no zone contains the player, the
            // active zone is left as it is.
            if (this.isHidden(i) == false && boxes.get(i).contains(pos) && i != this.state.activeIndex)
            {
                this.setActiveIndex(i);
                return;
            }
        }
    }

    // --- display helpers -----------------------------------------------------

    public String getLabel()
    {
        int count = this.getZoneCount();

        return switch (this.state.kind)
        {
            // Shown 1-based: activeIndex 0 of 6 zones displays 1 and 6.
            case GRID -> StringUtils.translate("zonefocus.hud.zone_of", this.state.activeIndex + 1, count);
            case SUB_REGIONS -> StringUtils.translate("zonefocus.hud.subregion_of", this.state.activeIndex + 1, count);
            case MANUAL -> Strings.plain("zonefocus.hud.zone");
            case NONE -> "";
        };
    }

    public List<String> getFooterLines()
    {
        ZoneBox zone = this.getActiveZone();

        if (zone == null) { return List.of(); }

        return List.of(StringUtils.translate("zonefocus.hud.zone_size", zone.sizeX(), zone.sizeY(), zone.sizeZ()));
    }

    /** Identity of the zone-relevant configuration, for detecting changes. */
    public String getSignature()
    {
        ZoneBox zone = this.getActiveZone();
        SchematicPlacement placement = this.getPlacement();

        // The placement's name, origin, rotation and mirror are included, so moving or
        // transforming the schematic changes the signature.
        return this.state.kind + ":" + this.state.activeIndex + ":" + (zone == null ? "-" : zone.signature()) + ":" +
               (placement == null ? "-" : placement.getName() + placement.getOrigin() + placement.getRotation() + placement.getMirror());
    }
}
