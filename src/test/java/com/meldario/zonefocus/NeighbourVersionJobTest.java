/*
 * Checks when MaterialHudCompat treats the layer list as usable. One test runs the client with
 * layerlist.apiVersion 0 and expects a mismatch status from ZoneFocusSettings. The other defines a
 * fresh copy of MaterialHudCompat beside a generated LayerListApi whose API_VERSION field is
 * chosen per case, calls detect() and reads isIntegrated().
 */
package com.meldario.zonefocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.objectweb.asm.Opcodes.*;

import com.meldario.zonefocus.compat.MaterialHudCompat;
import com.meldario.zonefocus.config.ZoneFocusSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.objectweb.asm.ClassWriter;
import standin.client.Client;

@ExtendWith(InClient.class)
class NeighbourVersionJobTest {
    @Test
    void versionZeroStaysOffAndShowsTheMismatch() {
        System.setProperty("layerlist.apiVersion", "0");
        String out = Client.run("placement p 0 60 0 16 4 16\nkey LEFT_CONTROL,J\nscreen");
        assertTrue(out.contains("screen com.meldario.zonefocus.gui.GuiZoneMain"), out);
        assertEquals("Layer List is installed, but its API version does not match",
                ZoneFocusSettings.getInstance().status().text());
    }

    /** detect() on a copy of MaterialHudCompat that sees a made-up API class (null: none). */
    private static boolean detect(Object[] field) throws Exception {
        // The class bytes are defined again in a new loader, so the copy's static state starts
        // fresh for each case.
        byte[] compat = MaterialHudCompat.class.getResourceAsStream("MaterialHudCompat.class").readAllBytes();
        ClassWriter w = new ClassWriter(0);
        // This builds an empty public class under LayerListApi's name. field holds the API_VERSION
        // access flags, type descriptor and constant value.
        w.visit(V21, ACC_PUBLIC, "com/meldario/layerlist/api/LayerListApi", null, "java/lang/Object", null);
        if (field != null && field.length > 0) w.visitField((int) field[0], "API_VERSION", (String) field[1], null, field[2]);
        // null means no API class, so loading it throws ClassNotFoundException. An empty array
        // still yields the class, but with no field.
        byte[] api = field == null ? null : w.toByteArray();
        // The parent is null, so only bootstrap classes and the two defined here resolve. Any
        // other name goes to findClass and throws.
        ClassLoader loader = new ClassLoader(null) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                byte[] b = name.endsWith("Compat") ? compat : name.endsWith("LayerListApi") ? api : null;
                if (b == null) throw new ClassNotFoundException(name);
                return defineClass(name, b, 0, b.length);
            }
        };
        Class<?> c = loader.loadClass(MaterialHudCompat.class.getName());
        c.getMethod("detect").invoke(null);
        return (boolean) c.getMethod("isIntegrated").invoke(null);
    }

    @Test
    void integratesOnlyOnAReadableVersionOfAtLeastOne() throws Exception {
        int psf = ACC_PUBLIC | ACC_STATIC | ACC_FINAL;
        // Only a public static final int of 1 or more integrates. The value 0, a missing class or
        // field, a String value and a non-static field with no constant all leave it off.
        assertTrue(detect(new Object[] {psf, "I", 1}));
        assertTrue(detect(new Object[] {psf, "I", 2}));
        assertEquals(false, detect(new Object[] {psf, "I", 0}));
        assertEquals(false, detect(null));
        assertEquals(false, detect(new Object[0]));
        assertEquals(false, detect(new Object[] {psf, "Ljava/lang/String;", "1"}));
        assertEquals(false, detect(new Object[] {ACC_PUBLIC, "I", null}));
    }
}
