/*
 * Checks how the zone focus shares its active zone and counting options with the layer list mod.
 * The first test drives both screens by clicks and reads the layer list's text. The second sets a
 * manual box and flips ZoneFocusConfigs options directly. total() lets 21 ticks pass before
 * reading LayerListApi, so the count reflects the latest change.
 */
package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldario.layerlist.LayerListClient;
import com.meldario.layerlist.api.LayerListApi;
import com.meldario.zonefocus.compat.MaterialHudBridge;
import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.zone.ZoneManager;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
class NeighbourJobTest {
    @Test
    void layerListCountsTheActiveZoneAndSharesTheOptions() {
        String out = Client.run("world split\nplacement p 0 60 0 16 4 16\nkey LEFT_CONTROL,J\nclick 300 60\n"
                + "click 410 120\nclick 410 144\nclick 240 310\nkey ESCAPE\ntick\nscreen");
        assertTrue(out.contains("screen com.meldario.layerlist.LayerListScreen"), out);
        // The 16×4×16 placement is split into two 8×4×16 zones of 512 blocks each. The world is
        // empty, so all 512 are missing.
        assertTrue(out.contains("text 8,8 Zone 1 of 2\ntext 8,18 Total 512\ntext 8,28 Missing 512"), out);
        // The fill covers exactly zone 1, x 0..7, y 60..63, z 0..15. After 60 ticks zone 2 is
        // expected to be active.
        out = Client.run("fill 0 60 0 7 63 15 stone\ntick 60\nscreen\nclick 300 190\nkey ESCAPE\nconfig");
        assertTrue(out.contains("text 8,8 Zone 2 of 2"), out);
        // layerlist.json is expected to carry a ZoneFocus section with zoneFocus true.
        assertTrue(out.contains("config layerlist.json\n{\n  \"ZoneFocus\": {\n    \"zoneFocus\": true,"), out);
    }

    private static long total() {
        Client.run("tick 21");
        return LayerListApi.getBlocksTotal();
    }

    @Test
    void countScopeFollowsTheZoneAndItsOptions() {
        Client.run("world scope\nplacement q 0 60 0 16 4 16\nlayers y 60 60");
        ZoneManager.getInstance().setManualBox(new BlockPos(0, 60, 0), new BlockPos(7, 63, 15));
        // The box is 8×4×16 = 512 blocks. With layers limited to y 60 only one 8×16 layer counts,
        // giving 128.
        assertEquals(128, total());
        ZoneFocusConfigs.IGNORE_LAYERS_IN_ZONE.setBooleanValue(true);
        // Ignoring layers in the zone counts the whole box: 512.
        assertEquals(512, total());
        ZoneFocusConfigs.IGNORE_LAYERS_IN_ZONE.setBooleanValue(false);
        ZoneFocusConfigs.SEARCH_WHOLE_ZONE.setBooleanValue(true);
        // Searching the whole zone keeps the total at the layer's 128, while the first entry's
        // missing count covers all 512 blocks.
        assertEquals(128, total());
        assertEquals(512, LayerListApi.getEntries().getFirst().missing());
        ZoneFocusConfigs.SEARCH_WHOLE_ZONE.setBooleanValue(false);
        ZoneFocusConfigs.COUNT_BY_ZONE.setBooleanValue(false);
        // Without counting by zone, the y 60 layer of the full 16×16 placement counts: 256.
        assertEquals(256, total());
        ZoneFocusConfigs.COUNT_BY_ZONE.setBooleanValue(true);
        assertEquals(128, total());
        // toggleZoneSearch returns the new state as 1 or 0, and -1 once no zone is left. Clearing
        // the zones also marks the layer list dirty.
        assertEquals(1, MaterialHudBridge.toggleZoneSearch());
        assertEquals(0, MaterialHudBridge.toggleZoneSearch());
        ZoneManager.getInstance().clear();
        assertTrue(LayerListClient.dirty);
        assertEquals(-1, MaterialHudBridge.toggleZoneSearch());
    }
}
