package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.*;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.zone.ZoneManager;
import com.meldario.zonefocus.zone.ZoneRenderClip;
import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.malilib.config.options.ConfigBoolean;
import fi.dy.masa.malilib.util.position.IntBoundingBox;
import fi.dy.masa.malilib.util.position.LayerRange;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
@InClient.WithoutLayerList
class ZoneRenderJobTest {
    /** A fresh world with placement p, split nx 1 nz, one tick run, rebuilt chunks taken. */
    private static void zones(String world, int nx, int nz, String more) throws Exception {
        Path config = Client.gameDir().resolve("config/zonefocus.json");
        if (Files.notExists(config)) {
            Files.createDirectories(config.getParent());
            Files.writeString(config, "{\"Hotkeys\": {\"nextZone\": \"N\"}, \"settings_revision\": 3}");
        }
        Client.run("world " + world + "\nplacement p 0 60 0 " + 16 * nx + " 8 " + 16 * nz + "\n" + more);
        ZoneManager.getInstance().splitGrid(DataManager.getSchematicPlacementManager().getByName("p"), nx, 1, nz);
        Client.run("tick\nschematic-render");
    }

    private static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), out);
        }
    }

    @Test
    void zonesDrawnAndSchematicClippedToActiveZone() throws Exception {
        zones("job", 2, 2, "");
        has(Client.run("frame\nrender\nschematic-render\nplayer 24 70 -10 0 30\ntrace"),
                "gizmo box 0 60 0 16 68 16 line=ff7aa8f5", "clamped p main 0 60 0 15 67 15", "trace miss");
        // zone 2 touches zone 1: both are drawn until chunk 1 0 is rebuilt, then zone 2 alone
        has(Client.run("key N\ntick\nschematic-render\ntick\nschematic-render\ntrace"),
                "clamped p main 0 60 0 31 67 15\nrebuilt 1 0\n", "clamped p main 16 60 0 31 67 15\nrebuilt 0 0\n",
                "trace 24 65 0");
        String out = Client.run("set 20 61 5 dirt\nset 5 61 5 dirt\nframe\nschematic-render");
        assertTrue(out.endsWith("clamped p main 16 60 0 31 67 15\nrebuilt 1 0\n"), out);
    }

    @Test
    void clipAndContainsFollowTheActiveZoneAndTheOptions() throws Exception {
        zones("clip", 2, 2, "subregion p be 2 68 2 2 68 2 chest\nsubregion p be2 20 68 2 20 68 2 chest");
        LayerRange range = DataManager.getRenderLayerRange();
        IntBoundingBox all = IntBoundingBox.createProper(-5, 50, -5, 40, 70, 40);
        assertEquals(IntBoundingBox.createProper(0, 60, 0, 15, 68, 15), range.getClampedRenderBoundingBox(all));
        assertNull(range.getClampedRenderBoundingBox(IntBoundingBox.createProper(16, 60, 0, 20, 67, 15)));
        assertEquals(all, new LayerRange().getClampedRenderBoundingBox(all));
        assertTrue(ZoneRenderClip.contains(15, 68, 15));
        assertFalse(ZoneRenderClip.contains(16, 68, 15) || ZoneRenderClip.contains(15, 69, 15));
        String out = Client.run("schematic-render");
        assertTrue(out.contains("block-entity 2 68 2") && !out.contains("block-entity 20"), out);
        for (ConfigBoolean option : new ConfigBoolean[] {ZoneFocusConfigs.ENABLED,
                ZoneFocusConfigs.CLIP_SCHEMATIC_RENDER, ZoneFocusConfigs.COUNT_BY_ZONE}) {
            option.setBooleanValue(false);
            Client.run("tick");
            assertEquals(all, range.getClampedRenderBoundingBox(all), option.getName());
            assertTrue(ZoneRenderClip.contains(30, 60, 30), option.getName());
            option.setBooleanValue(true);
            Client.run("tick");
            assertFalse(ZoneRenderClip.contains(30, 60, 30), option.getName());
        }
    }

    @Test
    void onlyTouchingZonesGetATransitionThatEndsAfter40Ticks() throws Exception {
        zones("adjacent", 3, 1, "");
        ZoneManager manager = ZoneManager.getInstance();
        manager.setActiveIndex(2);
        assertTrue(Client.run("tick\nschematic-render").endsWith("clamped p main 32 60 0 47 67 15\nrebuilt 0 0\nrebuilt 1 0\nrebuilt 2 0\n"));
        // touching, and no frame rebuilds the chunks: the old zone stays for 40 ticks
        manager.setActiveIndex(1);
        for (int i = 1; i < 40; i++) {
            ZoneRenderClip.update();
        }
        assertTrue(ZoneRenderClip.contains(40, 60, 0));
        ZoneRenderClip.update();
        assertFalse(ZoneRenderClip.contains(40, 60, 0));
        // manual zones: a one-block gap switches at once, face contact keeps the old zone
        manager.setManualBox(new BlockPos(17, 60, 0), new BlockPos(30, 67, 15));
        Client.run("tick\ntick");
        manager.setManualBox(new BlockPos(0, 60, 0), new BlockPos(15, 67, 15));
        ZoneRenderClip.update();
        assertFalse(ZoneRenderClip.contains(20, 60, 0));
        manager.setManualBox(new BlockPos(16, 60, 0), new BlockPos(30, 67, 15));
        ZoneRenderClip.update();
        assertTrue(ZoneRenderClip.contains(5, 60, 0));
    }

    @Test
    void zonesAreDrawnOnlyWithinDrawRange() throws Exception {
        zones("range", 2, 2, "");
        ZoneFocusConfigs.ZONE_DRAW_RANGE.setIntegerValue(16);
        String box = "gizmo box 0 60 0 16 68 16";
        String[] at = {"32 64 8", "8 84 8", "32.5 64 8", "8 84.5 8", "28 64 28"};
        for (int i = 0; i < at.length; i++) {
            assertEquals(i < 2, Client.run("player " + at[i] + "\nframe\nrender").contains(box), at[i]);
        }
    }
}
