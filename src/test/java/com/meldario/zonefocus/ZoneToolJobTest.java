package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.tool.ZoneTool;
import com.meldario.zonefocus.zone.ZoneBox;
import com.meldario.zonefocus.zone.ZoneManager;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
class ZoneToolJobTest {
    static final ZoneTool TOOL = ZoneTool.getInstance();

    static String run(String commands) {
        return Client.run(commands);
    }

    static ZoneBox zone() {
        return ZoneManager.getInstance().getActiveZone();
    }

    static void world(String name) {
        TOOL.setActive(false);
        Minecraft.getInstance().gui.hud.setHidden(false);
        run("attack up\nworld " + name + "\nplacement p 0 60 0 16 4 16\nchat");
    }

    @Test
    void buttonDragScrollAndUse() {
        world("job");
        String out = run("inventory\neffects 3\nframe\nscreen");
        assertTrue(out.contains("widget \"Zone tool on\" 390 75 18 18 active"), out);
        out = run("click 399 84\nframe\nscreen");
        assertTrue(TOOL.isActive() && out.contains("screen none") && out.contains("Hold attack and drag"), out);
        run("player 8 59.5 -4 0 0\nattack down\nframe\nplayer 8 59.5 -4 -30 0\nframe\nattack up\nframe");
        assertEquals(new ZoneBox(8, 61, 0, 10, 61, 0), zone());
        run("player 9 70 0.5 0 90\nframe\nscroll 1");
        assertEquals(new ZoneBox(8, 61, 0, 10, 62, 0), zone());
        assertTrue(run("use").contains("use-block FAIL"));
        run("inventory\nframe\nclick 399 84\nkey ESCAPE");
        assertTrue(run("use").contains("use-block PASS"));
    }

    @Test
    void dragEdges() {
        world("drag");
        TOOL.setActive(true);
        // a press over nothing starts no drag, and holding it onto a block is no press
        run("player 8 66 -4 0 -10\nattack down\nframe\nplayer 8 66 -4 0 30\nframe");
        assertNull(TOOL.getPreviewBox());
        run("attack up\nframe\nattack down\nframe");
        assertEquals(new ZoneBox(8, 63, 2, 8, 63, 2), TOOL.getPreviewBox());
        String out = run("player 8 66 -4 -30 20\nframe\nscreen");
        assertEquals(new ZoneBox(8, 63, 2, 12, 63, 4), TOOL.getPreviewBox());
        assertTrue(out.contains("Release to set the zone") && !out.contains("Hold attack"), out);
        // over air the corner stays on the anchor's level; looking up keeps it
        run("player 8 66 -4 0 10\nframe\nplayer 8 66 -4 0 -10\nframe");
        assertEquals(new ZoneBox(8, 63, 2, 8, 63, 19), TOOL.getPreviewBox());
        run("attack up\nframe");
        assertNull(TOOL.getPreviewBox());
        assertEquals(new ZoneBox(8, 63, 2, 8, 63, 15), zone());
        // a screen opened mid-drag drops it: released there, a later press over nothing resumes no drag
        run("player 8 66 -4 0 30\nattack down\nframe\ninventory\nframe\nattack up\nkey ESCAPE\nframe");
        assertNull(TOOL.getPreviewBox());
        run("player 8 66 -4 0 -10\nattack down\nframe\nplayer 8 66 -4 -30 20\nframe\nattack up\nframe");
        assertEquals(new ZoneBox(8, 63, 2, 8, 63, 15), zone());
    }

    @Test
    void faceMoves() {
        world("faces");
        TOOL.setActive(true);
        ZoneManager.getInstance().setManualBox(new BlockPos(8, 61, 0), new BlockPos(10, 61, 0));
        assertTrue(run("player 9 70 0.5 0 90\nframe\nscroll 1\nframe\nscroll 1").contains("handled=true"));
        assertEquals(new ZoneBox(8, 61, 0, 10, 63, 0), zone());
        run("frame\nscroll -1\nframe\nscroll -1\nframe\nscroll -1");
        assertEquals(new ZoneBox(8, 61, 0, 10, 61, 0), zone());
        run("player 4 59.5 0.5 -90 0\nframe\nscroll 1");
        assertEquals(new ZoneBox(7, 61, 0, 10, 61, 0), zone());
        assertTrue(run("player 4 59.5 0.5 90 0\nframe\nscroll 1").contains("handled=false"));
    }

    @Test
    void suppressionAndMessages() {
        world("suppress");
        ZoneFocusConfigs.TOOL_KEY_HINTS.setBooleanValue(false);
        TOOL.toggle();
        assertEquals("> chat\nchat Zone tool on\n", run("chat"));
        assertEquals(3, run("use\nhit\nhit-entity").split("FAIL").length - 1);
        String out = run("inventory\nuse\nhit\nhit-entity\nkey ESCAPE");
        assertFalse(out.contains("FAIL"), out);
        ZoneFocusConfigs.ENABLED.setBooleanValue(false);
        assertTrue(run("use").contains("PASS"));
        ZoneFocusConfigs.ENABLED.setBooleanValue(true);
        TOOL.toggle();
        assertEquals("> chat\nchat Zone tool off\n", run("chat"));
        assertFalse(run("use\nhit\nhit-entity").contains("FAIL"));
        ZoneFocusConfigs.TOOL_KEY_HINTS.setBooleanValue(true);
        TOOL.toggle();
        assertEquals("> chat\n", run("chat"));
        assertTrue(run("frame\nscreen").contains("Hold attack"));
        Minecraft.getInstance().gui.hud.setHidden(true);
        assertFalse(run("frame\nscreen").contains("Hold attack"));
    }
}
