package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
@InClient.WithoutLayerList
class ZoneScreensJobTest {
    static String press(String commands) {
        return Client.run(commands + "\nframe\nscreen");
    }

    @Test
    void mainSplitListScanHideSort() {
        Client.run("key LEFT_CONTROL,J");
        assertTrue(press("click 100 78").contains("text 8,343 No enabled schematic placement"));
        assertTrue(press("click 100 104").contains("text 8,343 No zones yet"));
        assertTrue(press("click 100 156").contains("text 8,343 No Litematica selection"));
        ZoneFocusConfigs.TOOL_ENABLED.setBooleanValue(false);
        assertTrue(press("click 100 182").contains("text 8,343 The zone tool is switched off"));
        // Split: X typed, Y by minus, Z by plus and minus gives 2 1 2; Apply opens the list
        String out = press("placement p 0 60 0 20 6 20\nclick 100 78\nclick 440 100\nkey BACKSPACE\ntype 2\nkey ENTER\n"
                + "click 411 124\nclick 473 148\nclick 411 148\nclick 240 312\n"
                + "fill 0 60 0 9 61 9 stone\nclick 190 282\ntick");
        assertTrue(out.contains("4 zones · page 1/1") && out.contains("Zone 4  10×6×10") && !out.contains("Zone 5"), out);
        assertTrue(out.contains("Zone 1  10×6×10") && out.contains("33%") && out.contains("400 left"), out);
        // hide zone 2, then sort by progress: 3 and 4 (0%) before 1 (33%)
        out = press("click 158 93\nclick 370 282");
        assertTrue(out.contains("\"Show all (1 hidden)\" 292 296 140 18 enabled") && !out.contains("Zone 2"), out);
        assertTrue(out.indexOf("Zone 3") < out.indexOf("Zone 4") && out.indexOf("Zone 4") < out.indexOf("Zone 1"), out);
    }
}
