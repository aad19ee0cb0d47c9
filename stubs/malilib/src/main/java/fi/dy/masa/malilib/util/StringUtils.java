// Stand-in for malilib's StringUtils (not the real class).
package fi.dy.masa.malilib.util;

import java.util.IllegalFormatException;
import net.minecraft.locale.Language;

public class StringUtils {
    public static String translate(String key, Object... args) {
        String text = Language.getInstance().getOrDefault(key);
        try {
            return String.format(text, args);
        } catch (IllegalFormatException e) {
            return text;
        }
    }
}
