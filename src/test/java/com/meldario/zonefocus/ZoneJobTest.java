/*
 * Checks the zone manager and scanner in the client: grid, sized and sub-region splits, manual
 * boxes, hiding and cycling, zones remembered per world, following the player, and counting. z()
 * and p() are shortcuts to the ZoneManager instance and to a placement looked up by name.
 * options() sets the two auto-move options, and tests that turn them on set both back to false
 * before returning.
 */
package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.*;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.gui.GuiZoneMain;
import com.meldario.zonefocus.zone.ZoneBox;
import com.meldario.zonefocus.zone.ZoneManager;
import com.meldario.zonefocus.zone.ZoneScanner;
import com.meldario.zonefocus.zone.ZoneState.Kind;
import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
class ZoneJobTest {
    static ZoneManager z() { return ZoneManager.getInstance(); }

    static SchematicPlacement p(String name) { return DataManager.getSchematicPlacementManager().getByName(name); }

    static void options(boolean byPosition, boolean autoNext) {
        ZoneFocusConfigs.AUTO_ZONE_BY_POSITION.setBooleanValue(byPosition);
        ZoneFocusConfigs.AUTO_NEXT_WHEN_DONE.setBooleanValue(autoNext);
    }

    @Test
    void zonesFollowThePlayerComeBackPerWorldAndCount() {
        options(true, false);
        Client.run("world job\nplacement p 0 60 0 32 8 32");
        // A 32×8×32 placement split 2×1×2 gives four 16×8×16 zones. The player at 30,61,30 is in
        // the last one, so following by position makes Zone 4 active.
        z().splitGrid(p("p"), 2, 1, 2);
        String out = Client.run("player 30 61 30\ntick 2\nscreen");
        assertTrue(out.contains("text 8,8 Zone 4 of 4") && out.contains("Size 16×8×16"), out);
        Client.run("world other");
        assertEquals(Kind.NONE, z().getKind());
        options(false, false);
        // Returning to world job restores the four zones with index 3 active. The fill covers x
        // and z 16..31 over y 60..67, exactly that zone's 16·8·16 = 2048 blocks.
        Client.run("world job\nplacement p 0 60 0 32 8 32\nfill 16 60 16 31 67 31 stone");
        assertEquals(4, z().getZoneCount());
        assertEquals(3, z().getActiveIndex());
        ZoneScanner.getInstance().requestScan();
        Client.run("tick 1");
        // Stats holds the total and the missing count: 2048 counted, none missing. Setting one
        // block to air raises missing to 1 without a new scan.
        assertEquals(new ZoneScanner.Stats(2048, 0), ZoneScanner.getInstance().getStats(3));
        Client.run("set 20 60 20 air");
        assertEquals(1, ZoneScanner.getInstance().getStats(3).missing());
    }

    @Test
    void gridSlicesBySizeAndSubRegionsByName() {
        // An inclusive range is cut into n nearly equal parts, with the leftover going to the
        // first ones: 0..9 into 3 gives 4, 3 and 3 blocks. A range shorter than n gives one slice
        // per block, and n = 0 gives the whole range as one slice.
        assertArrayEquals(new int[][] {{0, 3}, {4, 6}, {7, 9}}, ZoneManager.slices(0, 9, 3));
        assertEquals(3, ZoneManager.slices(0, 2, 5).length);
        assertArrayEquals(new int[][] {{5, 9}}, ZoneManager.slices(5, 9, 0));
        Client.run("world grid\nplayer 100 64 100\nplacement p 0 60 0 33 8 32\nsubregion p b 40 60 0 41 60 1\nsubregion p a 50 60 0 50 60 0");
        // Including the sub-regions, the box spans x 0..50. Those 51 blocks in pieces of at most
        // 16 make four slices of 13, 13, 13 and 12, and z 0..31 makes two. That gives 8 zones with
        // x varying fastest, so index 4 starts the second z row.
        z().splitBySize(p("p"), 16, 8, 16);
        assertEquals(8, z().getZoneCount());
        assertEquals(new ZoneBox(13, 60, 0, 25, 67, 15), z().zoneBoxes().get(1));
        assertEquals(new ZoneBox(0, 60, 16, 12, 67, 31), z().zoneBoxes().get(4));
        z().splitBySubRegions(p("p"));
        // Sub-regions come out in name order, a before b. The label counts three regions,
        // including the main one.
        assertEquals(new ZoneBox(50, 60, 0, 50, 60, 0), z().zoneBoxes().get(0));
        assertEquals(new ZoneBox(40, 60, 0, 41, 60, 1), z().zoneBoxes().get(1));
        assertEquals("Sub-region 1 of 3", z().getLabel());
    }

    @Test
    void manualBoxClampsFollowsAndPlacementChoice() {
        Client.run("world manual\nplacement p 0 60 0 32 8 32\nplacement q 100 60 0 8 8 8");
        // Without zones no placement is bound. pickPlacement gives p until q is selected, then q.
        assertNull(z().getPlacement());
        assertEquals("p", GuiZoneMain.pickPlacement().getName());
        Client.run("placement-select q");
        assertEquals("q", GuiZoneMain.pickPlacement().getName());
        ZoneFocusConfigs.TOOL_CLAMP_TO_SCHEMATIC.setBooleanValue(true);
        // With clamping on, the corners are ordered and cut to p's box x 0..31, y 60..67, z 0..31:
        // -5,55,-5 to 10,70,10 becomes 0,60,0 to 10,67,10. The box then binds to p.
        z().setManualBox(new BlockPos(10, 70, 10), new BlockPos(-5, 55, -5));
        assertEquals(new ZoneBox(0, 60, 0, 10, 67, 10), z().getActiveZone());
        assertEquals("p", GuiZoneMain.pickPlacement().getName());
        assertEquals("Manual zone", z().getLabel());
        // Moving p by 10 on x moves the clamped box with it.
        Client.run("placement-move p 10 60 0");
        assertEquals(new ZoneBox(10, 60, 0, 20, 67, 10), z().getActiveZone());
        z().setManualBox(new BlockPos(200, 60, 200), new BlockPos(205, 61, 205));
        // A box outside every placement is kept as given and binds to none. Disabling q is then
        // expected to make p the manager's placement.
        assertEquals(new ZoneBox(200, 60, 200, 205, 61, 205), z().getActiveZone());
        assertNull(z().getPlacement());
        Client.run("placement-enable q false");
        assertEquals("p", z().getPlacement().getName());
        ZoneFocusConfigs.TOOL_CLAMP_TO_SCHEMATIC.setBooleanValue(false);
        z().setManualBox(new BlockPos(5, 55, 5), new BlockPos(12, 70, 12));
        // With clamping off, y 55..70 is kept even though it reaches outside p.
        assertEquals(new ZoneBox(5, 55, 5, 12, 70, 12), z().getActiveZone());
    }

    @Test
    void cyclingSkipsHiddenZonesAndHidingTheActiveOneMovesOn() {
        options(false, false);
        Client.run("world cycle\nplacement p 0 60 0 40 1 1");
        // This makes four 10×1×1 zones along x. With zones 1 and 2 hidden, cycling forward from 0
        // lands on 3, then wraps to 0.
        z().splitGrid(p("p"), 4, 1, 1);
        z().toggleHidden(1);
        z().toggleHidden(2);
        z().cycleZone(1);
        assertEquals(3, z().getActiveIndex());
        z().cycleZone(1);
        assertEquals(0, z().getActiveIndex());
        // Stepping back from 0 wraps to 3. Hiding that active zone moves on to 0, and hiding 0 too
        // leaves the index where it is, since all four are hidden.
        z().cycleZone(-1);
        z().toggleHidden(3);
        assertEquals(0, z().getActiveIndex());
        z().toggleHidden(0);
        assertEquals(0, z().getActiveIndex());
        assertEquals(4, z().getHiddenCount());
        z().showAllZones();
        z().cycleZone(1);
        // The label is one-based, so index 1 reads Zone 2 of 4.
        assertEquals("Zone 2 of 4", z().getLabel());
        assertEquals(java.util.List.of("Size 10×1×1"), z().getFooterLines());
    }

    @Test
    void eachWorldScopeKeepsItsOwnZones() {
        // Each world keeps its own zones: s1's grid with index 1 and s2's manual box both come
        // back when their world is loaded again.
        Client.run("world s1\nplacement p 0 60 0 8 8 8");
        z().splitGrid(p("p"), 2, 1, 1);
        z().setActiveIndex(1);
        Client.run("world s2\nplacement p 0 60 0 8 8 8");
        assertEquals(Kind.NONE, z().getKind());
        z().setManualBox(new BlockPos(0, 60, 0), new BlockPos(1, 61, 1));
        Client.run("world s1");
        assertEquals(Kind.GRID, z().getKind());
        assertEquals(1, z().getActiveIndex());
        Client.run("world s2");
        assertEquals(Kind.MANUAL, z().getKind());
    }

    @Test
    void scannerCountsInBatchesAndFollowsBlockChanges() {
        ZoneScanner s = ZoneScanner.getInstance();
        options(false, false);
        // Each of the two 64×8×32 zones has 16384 blocks, so at 10000 blocks a tick a zone takes
        // two ticks.
        ZoneFocusConfigs.SCAN_BLOCKS_PER_TICK.setIntegerValue(10000);
        Client.run("world scan\nplacement p 0 60 0 64 8 64\nfill 0 60 0 63 60 63 stone");
        z().splitGrid(p("p"), 1, 1, 2);
        s.requestScan();
        Client.run("tick 1\nset 1 60 1 air\nset 1 67 1 stone");
        // After one tick zone 0 is only partly scanned and has no stats, and the edits land
        // mid-scan.
        assertTrue(s.isScanning());
        assertNull(s.getStats(0));
        Client.run("tick 1\nset 2 60 2 air");
        // The untouched zone 1 shows 14336 missing, so zone 0's 14337 is one more, reflecting the
        // three edits made during and after its scan.
        assertEquals(new ZoneScanner.Stats(16384, 14337), s.getStats(0));
        Client.run("tick 2");
        assertFalse(s.isScanning());
        assertEquals(2, s.getScannedZones());
        assertEquals(14336, s.getStats(1).missing());
        z().splitGrid(p("p"), 2, 1, 2);
        // Re-splitting drops the old stats, and loading another world starts with none.
        assertNull(s.getStats(0));
        s.requestScan();
        Client.run("tick 4");
        assertNotNull(s.getStats(0));
        Client.run("world scan2\nplacement p 0 60 0 64 8 64\ntick 1");
        assertNull(s.getStats(0));
    }

    @Test
    void walkingIntoAVisibleZoneMakesItActive() {
        options(true, false);
        Client.run("world walk\nplacement p 0 60 0 10 4 10\nsubregion p b 5 60 5 20 63 20\nplayer 7 61 7");
        z().splitBySubRegions(p("p"));
        // At 7,61,7 the player is inside both regions and active zone 0 is kept. At 2,61,2 only
        // zone 1 holds the player, so it becomes active. Once zone 0 is hidden, standing only
        // inside it at 15,61,15 changes nothing.
        assertEquals(0, z().getActiveIndex());
        Client.run("tick 1");
        assertEquals(0, z().getActiveIndex());
        Client.run("player 2 61 2\ntick 1");
        assertEquals(1, z().getActiveIndex());
        z().toggleHidden(0);
        Client.run("player 15 61 15\ntick 1");
        assertEquals(1, z().getActiveIndex());
        options(false, false);
    }

    @Test
    void finishedZoneMovesOnAfterTheCooldown() {
        options(false, true);
        Client.run("world next\nplacement p 0 60 0 4 1 4\nplayer 100 64 100");
        // This makes two 2×1×4 zones, and the fill completes zone 0. It is still active after 30
        // ticks and has moved to 1 after 12 more. Zone 1 is not finished, so the index stays
        // there.
        z().splitGrid(p("p"), 2, 1, 1);
        Client.run("fill 0 60 0 1 60 3 stone\ntick 30");
        assertEquals(0, z().getActiveIndex());
        Client.run("tick 12");
        assertEquals(1, z().getActiveIndex());
        Client.run("tick 60");
        assertEquals(1, z().getActiveIndex());
        options(false, false);
    }
}
