/*
 * Checks, inside the running client, that a zonefocus.json seeded with an old layout comes back
 * with settings_revision 3 and that the migrated hotkeys and the ENABLED switch decide which keys
 * act. Both tests call boot() first, and click() turns a button label in the screen dump into a
 * click near that button's top-left corner.
 */
package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.*;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.zone.ZoneManager;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
class ConfigJobTest {
    /**
     * The seed file is written only when the config folder does not exist yet, so only the first
     * boot in a game dir sees the old layout. It must come before Client.start() so the client
     * reads it on load.
     */
    private static void boot() throws Exception {
        Path dir = Client.gameDir().resolve("config");
        if (Files.notExists(dir)) {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("zonefocus.json"),
                    "{\"Hotkeys\":{\"nextZone\":\"N\",\"toggleTool\":\"T\"},\"Options\":{\"searchWholeZone\":true}}");
        }
        Client.start();
    }

    private static void click(String label) {
        // The dump lists each button as: button "label" x y w h state. Matching the quoted label
        // as a prefix picks that button, and orElseThrow fails the test if it is not on screen.
        String line = Client.run("frame\nscreen").lines().filter(l -> l.startsWith("button \"" + label + "\"")).findFirst().orElseThrow();
        // The text before the x coordinate is 8 characters for button plus the opening quote, then
        // the label, then a closing quote and a space: label length plus 10. With "Split" the
        // substring therefore starts at the x value.
        String[] a = line.substring(label.length() + 10).split(" ");
        // Adding 4 to x and y puts the click just inside the button rather than on its corner.
        Client.run("click " + (Integer.parseInt(a[0]) + 4) + " " + (Integer.parseInt(a[1]) + 4));
    }

    @Test
    void oldConfigIsMigratedAndHotkeysAct() throws Exception {
        boot();
        String config = Client.run("config");
        // The seed had no revision, toggleTool T and searchWholeZone true. After migration the
        // revision is 3, toggleTool is an empty string, nextZone keeps N and searchWholeZone reads
        // false.
        assertTrue(config.contains("\"settings_revision\": 3"), config);
        assertTrue(config.contains("\"toggleTool\": \"\"") && config.contains("\"nextZone\": \"N\""), config);
        assertFalse(ZoneFocusConfigs.SEARCH_WHOLE_ZONE.getBooleanValue());

        Client.run("placement p 0 60 0 16 4 16\nkey LEFT_CONTROL,J");
        click("Split into zones");
        click("Split");
        Minecraft.getInstance().gui.setScreen(null);
        ZoneManager zones = ZoneManager.getInstance();
        // The split must leave at least two zones so that N has a next zone to move to.
        assertTrue(zones.getZoneCount() > 1);
        int active = zones.getActiveIndex();
        // The key command reports which handler took the key. "hotkey" shows that the migrated
        // nextZone binding caught N, which is expected to raise the active index by one.
        assertTrue(Client.run("key N").contains("key N hotkey"));
        assertEquals(active + 1, zones.getActiveIndex());
        assertTrue(Client.run("key LEFT_CONTROL,P\nchat").contains("chat Verifying"));
    }

    @Test
    void disabledModuleTakesOnlyTheSettingsKey() throws Exception {
        boot();
        ZoneFocusConfigs.ENABLED.setBooleanValue(false);
        try {
            String out = Client.run("key N\nkey LEFT_CONTROL,P\nchat\nkey LEFT_CONTROL,J\nscreen");
            assertTrue(out.contains("key N none") && out.contains("key P none") && !out.contains("chat "), out);
            assertTrue(out.contains("key J hotkey") && !out.contains("screen none"), out);
        } finally {
            ZoneFocusConfigs.ENABLED.setBooleanValue(true);
            Minecraft.getInstance().gui.setScreen(null);
        }
    }
}
