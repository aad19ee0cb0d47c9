/*
 * Checks that a zf_shots file in the game directory makes the client take its screenshot walk
 * during the following ticks and then stop.
 */
package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
class DevScreenshotsJobTest {
    @Test
    void markerFileRunsTheWalkThenStopsTheClient() throws Exception {
        Files.createFile(Client.gameDir().resolve("zf_shots"));
        // The client stops before the trailing screen command. Its echo never appears, and the
        // last screenshot line is followed directly by the ticked report.
        String out = Client.run("tick 400\nscreen");
        assertTrue(out.contains("[zonefocus] screenshot: 1-zones\n"), out);
        assertTrue(out.contains("[zonefocus] screenshot: 5-hotkeys-scrolled\nticked "), out);
        assertFalse(out.contains("> screen"), out);
        try (Stream<?> shots = Files.list(Client.gameDir().resolve("screenshots"))) {
            assertEquals(10, shots.count());
        }
    }
}
