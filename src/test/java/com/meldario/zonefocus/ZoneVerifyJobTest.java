package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.verify.ZoneVerifier;
import com.meldario.zonefocus.verify.ZoneVerifier.Category;
import com.meldario.zonefocus.zone.ZoneManager;
import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.malilib.config.IConfigBase;
import fi.dy.masa.malilib.config.IConfigResettable;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
@InClient.WithoutLayerList
class ZoneVerifyJobTest {
    /** The build: zone 1 of a 2x1x1 split has 2 missing, 1 wrong block, 1 wrong state, 1 extra. */
    private static final String BUILD = "placement p 0 60 0 16 4 16 stone\nsubregion p top 0 64 0 15 64 15 air\n"
            + "subregion p st 3 65 3 3 65 3 oak_stairs[facing=north]\nfill 0 60 0 7 63 15 stone\nset 2 60 2 air\n"
            + "set 5 63 9 air\nset 6 61 4 dirt\nset 3 65 3 oak_stairs[facing=south]\nset 1 64 1 dirt\nplayer 4 64 4\n";

    private static ZoneVerifier v() {
        return ZoneVerifier.getInstance();
    }

    private static void world(String name, String commands, int nx) {
        v().stop();
        for (IConfigBase option : ZoneFocusConfigs.OPTIONS) {
            ((IConfigResettable) option).resetToDefault();
        }
        Client.run("world " + name + "\n" + commands);
        ZoneManager.getInstance().splitGrid(DataManager.getSchematicPlacementManager().getByName("p"), nx, 1, 1);
    }

    private static String click(String label) {
        String screen = Client.run("frame\nscreen");
        Matcher m = Pattern.compile("button \"" + label + "\" (\\d+) (\\d+)").matcher(screen);
        assertTrue(m.find(), screen);
        return Client.run("click " + (Integer.parseInt(m.group(1)) + 4) + " " + (Integer.parseInt(m.group(2)) + 4) + "\nframe\nscreen");
    }

    private static String ys(Category category) {
        TreeSet<Integer> ys = new TreeSet<>();
        v().getVisible().get(category).forEach(pos -> ys.add(pos.getY()));
        return ys.toString();
    }

    @Test
    void verifyZoneFromHotkeyToOff() {
        world("job", BUILD, 2);
        String out = Client.run("key LEFT_CONTROL,P\ntick 5\nchat\nrender");
        assertTrue(out.contains("chat Verifying 641 positions\nchat Missing 2 \u00b7 Wrong block 1 \u00b7 Wrong state 1 \u00b7 Extra 1\n"), out);
        for (String box : List.of("1.99 59.99 1.99 3.01 61.01 3.01 line=ffff5555", "5.99 60.99 3.99 7.01 62.01 5.01 line=ffffa030",
                "2.99 64.99 2.99 4.01 66.01 4.01 line=ffffe050", "0.99 63.99 0.99 2.01 65.01 2.01 line=ff55aaff")) {
            assertTrue(out.contains("gizmo box " + box + " fill=00000000 top=true"), out);
        }
        out = Client.run("set 2 60 2 stone\nframe\nrender\nmismatches");
        assertEquals(1, v().getCount(Category.MISSING));
        assertFalse(out.contains("gizmo box 1.99 59.99"), out);
        assertTrue(out.contains("mismatches 4 positions 4\n"), out);
        out = Client.run("key LEFT_CONTROL,P\nchat\nframe\nrender");
        assertTrue(out.contains("chat Zone verify off"), out);
        assertFalse(out.contains("line=ffff"), out);
    }

    @Test
    void messagesAndZoneScreenRow() {
        world("messages", BUILD, 2);
        ZoneFocusConfigs.VERIFY_ENABLED.setBooleanValue(false);
        assertEquals("Zone verify is switched off in the settings", v().toggle());
        ZoneFocusConfigs.VERIFY_ENABLED.setBooleanValue(true);
        ZoneManager.getInstance().clear();
        assertEquals("No zones yet", v().toggle());
        ZoneManager.getInstance().setManualBox(new BlockPos(100, 60, 100), new BlockPos(110, 65, 110));
        assertEquals("Nothing to verify in this zone", v().toggle());
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        mc.level = null;
        assertEquals("No enabled schematic placement", v().toggle());
        mc.level = level;
        assertFalse(v().isHighlighting());

        ZoneManager.getInstance().splitGrid(DataManager.getSchematicPlacementManager().getByName("p"), 2, 1, 1);
        Client.run("key LEFT_CONTROL,J");
        assertTrue(click("Verify zone").contains("text 8,343 Verifying 641 positions"));
        String out = Client.run("tick 2\nscreen");
        assertTrue(out.contains("Verify: Missing 2 \u00b7 Wrong block 1"), out);
        out = click("Verify off");
        assertTrue(out.contains("text 8,343 Zone verify off") && !out.contains("Verify:"), out);
    }

    @Test
    void scanWalksLayersOutwardWithinBudgetAndSlices() {
        world("layers", "placement p -20 60 -20 100 5 100 air\nfill 0 60 0 0 64 0 stone\nplayer 30 62 30", 1);
        ZoneFocusConfigs.SCAN_BLOCKS_PER_TICK.setIntegerValue(10000);
        assertTrue(Client.run("key LEFT_CONTROL,P\nchat").contains("chat Verifying 50000 positions"));
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            Client.run("tick");
            seen.append(ys(Category.EXTRA));
        }
        assertEquals("[62][61, 62][61, 62, 63][60, 61, 62, 63][60, 61, 62, 63, 64]", seen.toString());
        Client.run("layers y 61 62\ntick");
        assertEquals("[61, 62]", ys(Category.EXTRA));
        assertEquals(2, v().getCount(Category.EXTRA));
        ZoneFocusConfigs.IGNORE_LAYERS_IN_ZONE.setBooleanValue(true);
        Client.run("tick");
        assertEquals(5, v().getCount(Category.EXTRA));
    }

    @Test
    void blockUpdatesAndLateChunksMoveCells() {
        world("updates", BUILD, 2);
        Client.run("chunk unload 0 0\nkey LEFT_CONTROL,P\ntick 2");
        assertEquals(0, v().getCount(Category.MISSING));
        Client.run("chunk load 0 0\ntick 100\nset 2 60 2 dirt\nset 3 65 3 oak_stairs[facing=north]\nset 1 64 1 air\n"
                + "set 4 62 4 oak_log\nset 10 62 4 air");
        assertEquals("Missing 1 \u00b7 Wrong block 3 \u00b7 Wrong state 0 \u00b7 Extra 0", v().getSummary());
        assertTrue(v().getVisible().get(Category.WRONG_BLOCK).contains(new BlockPos(2, 60, 2)));
        ZoneFocusConfigs.ENABLED.setBooleanValue(false);
        Client.run("set 5 63 9 stone");
        ZoneFocusConfigs.ENABLED.setBooleanValue(true);
        Client.run("tick");
        assertEquals(1, v().getCount(Category.MISSING));
        Client.run("chunk load 0 0\ntick");
        assertEquals(0, v().getCount(Category.MISSING));
    }

    @Test
    void markersCappedAndWithinRange() {
        world("markers", BUILD + "fill 0 62 0 7 62 7 air\n", 2);
        ZoneFocusConfigs.VERIFY_MAX_MARKERS.setIntegerValue(50);
        ZoneFocusConfigs.VERIFY_DRAW_RANGE.setIntegerValue(8);
        ZoneFocusConfigs.VERIFY_FILL.setBooleanValue(true);
        ZoneFocusConfigs.VERIFY_SEE_THROUGH.setBooleanValue(false);
        String out = Client.run("key LEFT_CONTROL,P\ntick 2\nset 0 61 0 air\nframe\nrender");
        assertEquals(67, v().getCount(Category.MISSING));
        assertEquals(50, out.split("line=ffff5555 fill=33ff5555 top=false", -1).length - 1, out);
        Client.run("player 5 71 9\ntick");
        assertEquals(List.of(new BlockPos(5, 63, 9)), v().getVisible().get(Category.MISSING));
        Client.run("player 5 72 9\ntick");
        assertTrue(v().getVisible().get(Category.MISSING).isEmpty());
        assertEquals(67, v().getCount(Category.MISSING));
    }
}
