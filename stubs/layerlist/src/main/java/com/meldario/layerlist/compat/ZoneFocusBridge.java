// Stand-in for the layer-list mod's bridge for the zone mod's options (not the real class).
package com.meldario.layerlist.compat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.dy.masa.malilib.config.IConfigBase;
import fi.dy.masa.malilib.util.data.json.JsonUtils;

import net.fabricmc.loader.api.FabricLoader;

public final class ZoneFocusBridge
{
    private static final JsonObject VALUES = new JsonObject();

    private ZoneFocusBridge() {}

    public static void push(List<? extends IConfigBase> options)
    {
        for (IConfigBase option : options) { VALUES.add(option.getName(), option.getAsJsonElement()); }
    }

    public static void save()
    {
        if (VALUES.size() == 0) { return; }
        Path file = FabricLoader.getInstance().getConfigDir().resolve("layerlist.json");
        JsonElement old = Files.isRegularFile(file) ? JsonUtils.parseJsonFile(file) : null;
        JsonObject root = old != null && old.isJsonObject() ? old.getAsJsonObject() : new JsonObject();
        root.add("ZoneFocus", VALUES.deepCopy());
        try { Files.createDirectories(file.getParent()); }
        catch (IOException e) { return; }
        JsonUtils.writeJsonToFile(root, file);
    }
}
