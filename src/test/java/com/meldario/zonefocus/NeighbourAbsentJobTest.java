/*
 * Checks, with the client booted without the layer list mod, that the options depending on it are
 * shown as disabled with a reason. It also checks that no version mismatch text appears.
 */
package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.client.Client;

@ExtendWith(InClient.class)
@InClient.WithoutLayerList
class NeighbourAbsentJobTest {
    @Test
    void withoutTheNeighbourSearchAndItsOptionsSayWhy() {
        String out = Client.run("placement p 0 60 0 16 4 16\nkey LEFT_CONTROL,J\nclick 100 205\nframe\nscreen\n"
                + "click 40 328\nframe\nscreen\nkey ESCAPE\nconfig");
        assertTrue(out.contains("text 8,343 This needs the Layer List mod"), out);
        assertTrue(out.contains("button \"Count by zone\" 104 128 432 30 disabled"), out);
        assertTrue(out.contains("button \"Search the whole zone\" 104 178 432 30 disabled"), out);
        assertFalse(out.contains("does not match"), out);
        // The config command reports absent for a file the client never wrote.
        assertTrue(out.contains("config layerlist.json absent"), out);
    }
}
