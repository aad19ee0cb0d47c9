// Stand-in for malilib's KeyCodes (not the real class).
package fi.dy.masa.malilib.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class KeyCodes {
    private static final Map<String, Integer> CODES = new HashMap<>();
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        // Fewer keys than malilib: only digits, letters, F1 to F12 and the listed names. Any other
        // name gives -1.
        for (char c = '0'; c <= 'Z'; c++) if (c <= '9' || c >= 'A') add(String.valueOf(c), c);
        for (int i = 1; i <= 12; i++) add("F" + i, 289 + i);
        String[] named = ("SPACE 32 ESCAPE 256 ENTER 257 TAB 258 BACKSPACE 259 DELETE 261 RIGHT 262 LEFT 263 DOWN 264"
                + " UP 265 KP_ENTER 335 LEFT_SHIFT 340 LEFT_CONTROL 341 LEFT_ALT 342 RIGHT_SHIFT 344 RIGHT_CONTROL 345"
                + " RIGHT_ALT 346").split(" ");
        for (int i = 0; i < named.length; i += 2) add(named[i], Integer.parseInt(named[i + 1]));
    }

    private static void add(String name, int code) {
        CODES.put(name, code);
        NAMES.put(code, name);
    }

    public static int getKeyCodeFromName(String name) { return CODES.getOrDefault(name.trim().toUpperCase(Locale.ROOT), -1); }

    public static String getNameForKey(int code) { return NAMES.getOrDefault(code, ""); }
}
