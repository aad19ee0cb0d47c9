package com.meldario.zonefocus.zone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * Persists one ZoneState per world scope in config/zonefocus_zones.json, a map of scope key to
 * state. Every save re-reads the file, so the other worlds' entries are kept.
 */
@Environment(EnvType.CLIENT)
public final class ZoneStore
{
    private static final String FILE_NAME = "zonefocus_zones.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ZoneStore() {}

    /** "sp:" + level name, "mp:" + server address, or "" when neither applies (nothing is saved then). */
    public static String scopeKey(Minecraft mc)
    {
        if (mc.getSingleplayerServer() != null)
        {
            return "sp:" + mc.getSingleplayerServer().getWorldData().getLevelName();
        }

        return mc.getCurrentServer() != null ? "mp:" + mc.getCurrentServer().ip : "";
    }

    public static void save(ZoneState state, String scopeKey)
    {
        if (scopeKey.isEmpty()) { return; }

        JsonObject root = readAll();
        root.add(scopeKey, toJson(state));

        try
        {
            Path file = file();
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(root));
        }
        catch (IOException ignored)
        {
            // A failed write only loses the zone layout; the game goes on.
        }
    }

    /** Fills {@code into} from the stored state of the scope, or resets it when there is none. */
    public static void load(ZoneState into, String scopeKey)
    {
        into.reset();
        JsonElement stored = scopeKey.isEmpty() ? null : readAll().get(scopeKey);

        if (stored == null || stored.isJsonObject() == false) { return; }

        JsonObject o = stored.getAsJsonObject();

        try
        {
            into.kind = ZoneState.Kind.valueOf(o.get("kind").getAsString());
            into.activeIndex = o.get("activeIndex").getAsInt();
            o.getAsJsonArray("hidden").forEach(e -> into.hidden.add(e.getAsInt()));
            into.showHidden = o.get("showHidden").getAsBoolean();
            into.placementName = o.get("placement").getAsString();
            into.nx = o.get("nx").getAsInt();
            into.ny = o.get("ny").getAsInt();
            into.nz = o.get("nz").getAsInt();
            into.manualMin = readPos(o, "manualMin");
            into.manualMax = readPos(o, "manualMax");
            into.manualOrigin = readPos(o, "manualOrigin");
        }
        catch (RuntimeException e)
        {
            // A damaged or foreign entry is dropped rather than half applied.
            into.reset();
        }
    }

    private static JsonObject toJson(ZoneState state)
    {
        JsonObject o = new JsonObject();
        JsonArray hidden = new JsonArray();
        state.hidden.forEach(hidden::add);

        o.addProperty("kind", state.kind.name());
        o.addProperty("activeIndex", state.activeIndex);
        o.add("hidden", hidden);
        o.addProperty("showHidden", state.showHidden);
        o.addProperty("placement", state.placementName);
        o.addProperty("nx", state.nx);
        o.addProperty("ny", state.ny);
        o.addProperty("nz", state.nz);
        writePos(o, "manualMin", state.manualMin);
        writePos(o, "manualMax", state.manualMax);
        writePos(o, "manualOrigin", state.manualOrigin);
        return o;
    }

    private static void writePos(JsonObject o, String key, @Nullable BlockPos pos)
    {
        if (pos == null) { return; }

        JsonArray xyz = new JsonArray();
        xyz.add(pos.getX());
        xyz.add(pos.getY());
        xyz.add(pos.getZ());
        o.add(key, xyz);
    }

    @Nullable
    private static BlockPos readPos(JsonObject o, String key)
    {
        JsonArray xyz = o.getAsJsonArray(key);

        return xyz == null ? null : new BlockPos(xyz.get(0).getAsInt(), xyz.get(1).getAsInt(), xyz.get(2).getAsInt());
    }

    /** The whole file; an empty map when it is missing or unreadable. */
    private static JsonObject readAll()
    {
        Path file = file();

        if (Files.isRegularFile(file))
        {
            try
            {
                JsonElement root = JsonParser.parseString(Files.readString(file));

                if (root.isJsonObject()) { return root.getAsJsonObject(); }
            }
            catch (IOException | RuntimeException ignored)
            {
                // Falls through to an empty map; the next save rewrites the file.
            }
        }

        return new JsonObject();
    }

    private static Path file() { return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME); }
}
