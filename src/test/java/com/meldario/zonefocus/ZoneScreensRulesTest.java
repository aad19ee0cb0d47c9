package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.zone.ZoneManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
@InClient.WithoutLayerList
class ZoneScreensRulesTest {
    /** Clicks a split field (its row y) and replaces the stored value the edit starts with by the digits. */
    static String field(int y, String digits) {
        return "click 440 " + y + "\nkey BACKSPACE\nkey BACKSPACE\nkey BACKSPACE\ntype " + digits;
    }

    static String run(String commands) {
        return Client.run(commands + "\nframe\nscreen");
    }

    /** A fresh world with placement p, the split screen open in count mode, then the typed X, Y, Z counts and Apply. */
    static String split(String world, String x, String y, String z) {
        return run("world " + world + "\nplacement p 0 60 0 20 6 20\nkey LEFT_CONTROL,J\nclick 100 78\nclick 230 72\n"
                + field(100, x) + "\nkey ENTER\n" + field(124, y) + "\nkey ENTER\n" + field(148, z) + "\nkey ENTER\nclick 240 312");
    }

    @Test
    void splitFieldEditing() {
        ZoneFocusConfigs.SPLIT_X = 2;
        run("world edit\nplacement p 0 60 0 20 6 20\nkey LEFT_CONTROL,J\nclick 100 78\nclick 230 72");
        // the edit starts from the stored value, typed digits follow it; Enter commits clamped to 1..64
        run("click 440 100\ntype 3\nkey ENTER");
        assertEquals(23, ZoneFocusConfigs.SPLIT_X);
        run("click 440 100\ntype 99\nkey ENTER\n" + field(124, "0") + "\nkey ENTER");
        assertEquals(64, ZoneFocusConfigs.SPLIT_X);
        assertEquals(1, ZoneFocusConfigs.SPLIT_Y);
        // Escape cancels the edit only; Tab commits and moves on; Up/Down nudge within the range
        String out = run("click 440 124\ntype 9\nkey ESCAPE");
        assertTrue(out.contains("GuiZoneSplit"), out);
        assertEquals(1, ZoneFocusConfigs.SPLIT_Y);
        run(field(124, "5") + "\nkey TAB\nkey BACKSPACE\ntype 64\nkey UP\nkey TAB\nkey DOWN\nkey ENTER");
        assertEquals(5, ZoneFocusConfigs.SPLIT_Y);
        assertEquals(64, ZoneFocusConfigs.SPLIT_Z);
        assertEquals(63, ZoneFocusConfigs.SPLIT_X);
        // the wheel over a row steps that axis; a click elsewhere commits a pending edit
        run("scroll 300 150 -1\n" + field(124, "2") + "\nclick 300 40");
        assertEquals(63, ZoneFocusConfigs.SPLIT_Z);
        assertEquals(2, ZoneFocusConfigs.SPLIT_Y);
        // size mode: three digits at most, clamped to 512
        run("click 400 72\n" + field(100, "1234") + "\nkey ENTER\n" + field(124, "999") + "\nkey ENTER");
        assertEquals(123, ZoneFocusConfigs.SPLIT_SIZE_X);
        assertEquals(512, ZoneFocusConfigs.SPLIT_SIZE_Y);
    }

    @Test
    void listSorting() {
        // 3 x 3 zones of 294, 252 and 216 blocks; zone 1 gets 49 placed, the player stands in zone 9
        split("sort", "3", "1", "3");
        String out = run("fill 0 60 0 6 60 6 stone\nplayer 18 64 18\nclick 190 282\ntick\nclick 370 282");
        assertTrue(out.contains("Sort: Progress") && order(out).startsWith("2 3 4 5 6 7 8 9 1"), out);
        assertTrue(order(run("click 370 282")).startsWith("2 4 5 3 6 7 8 1 9"));
        assertTrue(order(run("click 370 282")).startsWith("9 "));
        assertTrue(order(run("click 370 282")).startsWith("1 2 3 4 5 6 7 8 9"));
    }

    @Test
    void listPaging() {
        String out = split("paging", "4", "1", "4");
        assertTrue(out.contains("16 zones · page 1/2") && order(out).startsWith("1 2 3 4 5 6 7 8 9 10 "), out);
        out = run("scroll 300 100 -1");
        assertTrue(out.contains("page 2/2") && order(out).startsWith("11 12 13 14 15 16"), out);
        assertTrue(run("scroll 300 100 -1").contains("page 1/2"));
        assertTrue(run("scroll 300 100 1").contains("page 2/2"));
        // a row click on page 2 makes its zone active; hiding six zones leaves one page
        run("click 250 73");
        assertEquals(10, ZoneManager.getInstance().getActiveIndex());
        out = run("click 158 73\nclick 158 73\nclick 158 73\nclick 158 73\nclick 158 73\nclick 158 73");
        assertTrue(out.contains("16 zones, 6 hidden · page 1/1") && order(out).startsWith("1 2 3 4 5 6 7 8 9 10"), out);
        // hidden rows shown again; a click on a hidden row unhides it and makes it active
        run("click 200 304\nscroll 300 100 -1\nclick 250 93");
        assertEquals(11, ZoneManager.getInstance().getActiveIndex());
        assertTrue(run("").contains("\"Show all (5 hidden)\""));
    }

    /** The zone numbers of the listed rows, in order. */
    static String order(String screen) {
        StringBuilder sb = new StringBuilder();
        for (String line : screen.split("\n")) {
            if (line.matches("text 169,\\d+ Zone \\d+ .*")) sb.append(line.split(" ")[3]).append(' ');
        }
        return sb.toString();
    }
}
