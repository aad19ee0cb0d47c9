// Stand-in for Fabric's ObjectShare: objects shared between mods under "modid:name" keys.
package net.fabricmc.loader.api;

import java.util.HashMap;
import java.util.Map;

public final class ObjectShare {
    private final Map<String, Object> objects = new HashMap<>();

    /** Sets the object for the key if it has none; returns the object it had before, or null. */
    public synchronized Object putIfAbsent(String key, Object value) { return objects.putIfAbsent(key, value); }
}
