// The stand-in client (plays Minecraft's game loop and Fabric Loader's mod start): runs text commands, one a line,
// against the stand-ins and prints what they show. Output formats: /work/contract/client-output.md.
package standin.client;

import com.terraformersmc.modmenu.api.ModMenuApi;
import com.terraformersmc.modmenu.gui.ModsScreen;
import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.gui.*;
import fi.dy.masa.litematica.render.schematic.WorldRendererSchematic;
import fi.dy.masa.litematica.schematic.placement.*;
import fi.dy.masa.litematica.schematic.verifier.SchematicVerifier;
import fi.dy.masa.litematica.selection.*;
import fi.dy.masa.litematica.util.*;
import fi.dy.masa.malilib.event.*;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.util.*;
import fi.dy.masa.malilib.util.position.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.*;
import net.fabricmc.fabric.api.client.rendering.v1.level.*;
import net.fabricmc.fabric.api.event.player.*;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.*;
import net.minecraft.client.input.*;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

public final class Client {
    private static final Minecraft MC = Minecraft.getInstance();
    private static boolean started;
    private static List<ModMenuApi> modMenus = List.of();
    private static int mouseX = -1, mouseY = -1, chatSeen;
    private static List<String> texts = List.of(), gizmos = List.of();

    private Client() {}

    public static void main(String[] args) throws IOException {
        start();
        BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && command(line); ) {
            System.out.flush();
        }
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        FabricLoader loader = FabricLoader.getInstance();
        for (ClientModInitializer init : loader.getEntrypoints("client", ClientModInitializer.class)) {
            init.onInitializeClient();
        }
        modMenus = loader.getEntrypoints("modmenu", ModMenuApi.class);
        InputEventHandler.getKeybindManager().updateUsedKeys();
        world("world");
    }

    public static synchronized String run(String commands) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            start();
            for (String line : commands.split("\n")) {
                if (!command(line)) {
                    break;
                }
            }
        } finally {
            System.out.flush();
            System.setOut(out);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    public static Path gameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    /** Runs one command line; false when the client should stop reading. */
    private static boolean command(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) {
            return MC.isRunning();
        }
        out("> " + line);
        String[] a = line.split("\\s+");
        if (a[0].equals("quit")) {
            return false;
        }
        try {
            exec(a, line);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            out("error: bad arguments: " + line);
        } catch (Throwable t) {
            out("error: " + a[0] + ": " + t);
            t.printStackTrace();
        }
        return MC.isRunning();
    }

    private static void exec(String[] a, String line) throws Exception {
        SchematicPlacementManager spm = DataManager.getSchematicPlacementManager();
        Screen screen = MC.gui.getScreen();
        LocalPlayer player = MC.player;
        ClientLevel level = MC.level;
        switch (a[0]) {
            case "placement" -> {
                SchematicPlacement p = new SchematicPlacement(a[1], pos(a, 2));
                BlockPos size = pos(a, 5);
                if (Math.min(size.getX(), Math.min(size.getY(), size.getZ())) < 1) {
                    throw new NumberFormatException();
                }
                p.addSubRegion("main", BlockPos.ZERO, size.offset(-1, -1, -1), block(a, 8));
                spm.addSchematicPlacement(p);
            }
            case "subregion" -> {
                SchematicPlacement p = placement(a[1]);
                p.addSubRegion(a[2], pos(a, 3).subtract(p.getOrigin()), pos(a, 6).subtract(p.getOrigin()), block(a, 9));
            }
            case "placement-move" -> spm.setOrigin(placement(a[1]), pos(a, 2));
            case "placement-enable" -> spm.setEnabled(placement(a[1]), bool(a[2], "true", "false"));
            case "placement-select" -> spm.setSelectedSchematicPlacement(placement(a[1]));
            case "select" -> {
                SelectionManager sm = DataManager.getSelectionManager();
                sm.setMode(SelectionMode.SIMPLE);
                sm.getSimpleSelection().setBox(new Box(pos(a, 1), pos(a, 4), "selection"));
            }
            case "set" -> level.setBlock(pos(a, 1), BlockState.parse(a[4]), 3);
            case "fill" -> {
                IntBoundingBox b = box(pos(a, 1), pos(a, 4));
                BlockState state = BlockState.parse(a[7]);
                for (int x = b.minX(); x <= b.maxX(); x++) {
                    for (int y = b.minY(); y <= b.maxY(); y++) {
                        for (int z = b.minZ(); z <= b.maxZ(); z++) {
                            level.setBlock(new BlockPos(x, y, z), state, 3);
                        }
                    }
                }
            }
            case "player" -> {
                player.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                if (a.length > 4) {
                    player.setRot(Float.parseFloat(a[4]), Float.parseFloat(a[5]));
                }
            }
            case "world" -> world(a[1]);
            case "layers" -> {
                LayerRange range = DataManager.getRenderLayerRange();
                if (a[1].equals("all")) {
                    range.setLayerMode(LayerMode.ALL);
                } else {
                    range.setAxis(Direction.Axis.valueOf(a[1].toUpperCase(Locale.ROOT)));
                    range.setLayerRange(Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                }
                SchematicWorldRefresher.INSTANCE.updateAll();
            }
            case "chunk" -> {
                int cx = Integer.parseInt(a[2]), cz = Integer.parseInt(a[3]);
                switch (a[1]) {
                    case "load" -> loadChunk(level, cx, cz);
                    // Unloading fires no Fabric chunk-unload event, unlike loading through
                    // loadChunk, which fires the chunk-load event. Minecraft fires CHUNK_UNLOAD
                    // for each chunk it drops.
                    case "unload" -> level.unloadChunk(cx, cz);
                    default -> throw new NumberFormatException();
                }
            }
            case "effects" -> player.setEffectCount(Integer.parseInt(a[1]));
            case "key" -> key(a[1]);
            case "type" -> {
                String text = line.substring(line.indexOf(' ') + 1);
                int handled = 0;
                if (a.length < 2) {
                    throw new NumberFormatException();
                } else if (screen == null) {
                    throw new IllegalStateException("no screen open");
                }
                for (int cp : text.codePoints().toArray()) {
                    handled += screen.charTyped(new CharacterEvent(cp, 0)) ? 1 : 0;
                }
                out("type " + handled + "/" + text.codePointCount(0, text.length()) + " handled");
            }
            case "click" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                boolean right = a.length > 3 && a[3].equals("right");
                out("click " + mouseX + " " + mouseY + (right ? " right " : " left ") + (screen == null ? "no-screen"
                        : "handled=" + screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, right ? 1 : 0), false)));
            }
            case "scroll" -> {
                double x = a.length > 2 ? Double.parseDouble(a[1]) : mouseX, y = a.length > 2 ? Double.parseDouble(a[2]) : mouseY;
                mouseX = (int) x;
                mouseY = (int) y;
                double amount = Double.parseDouble(a[a.length - 1]);
                boolean handled = screen != null ? screen.mouseScrolled(x, y, 0, amount)
                        : InputEventHandler.getInputManager().onMouseScroll(x, y, amount);
                out("scroll " + num(x) + " " + num(y) + " " + num(amount) + " handled=" + handled);
            }
            case "attack" -> MC.options.keyAttack.setDown(bool(a[1], "down", "up"));
            case "hit" -> {
                BlockHitResult hit = target(player);
                out("attack-block " + AttackBlockCallback.EVENT.invoker().interact(player, level,
                        InteractionHand.MAIN_HAND, hit.getBlockPos(), hit.getDirection()) + " " + xyz(hit.getBlockPos()));
            }
            case "use" -> {
                BlockHitResult hit = target(player);
                out("use-block " + UseBlockCallback.EVENT.invoker().interact(player, level,
                        InteractionHand.MAIN_HAND, hit) + " " + xyz(hit.getBlockPos()));
            }
            case "hit-entity" -> {
                Vec3 at = player.pick(5, 1f, false).getLocation();
                // The entity passed to the attack callback is a new one created at the pick point,
                // not one present in the level. Minecraft fires this event only for an entity the
                // player actually targets.
                Entity e = new Entity(level);
                e.setPos(at.x, at.y, at.z);
                out("attack-entity " + AttackEntityCallback.EVENT.invoker().interact(player, level,
                        InteractionHand.MAIN_HAND, e, new EntityHitResult(e)) + " " + num(at.x) + " " + num(at.y) + " " + num(at.z));
            }
            case "inventory" -> MC.gui.setScreen(a.length > 1 && a[1].equals("creative")
                    ? new CreativeModeInventoryScreen(player) : new InventoryScreen(player));
            case "litematica" -> GuiBase.openGui(switch (a[1]) {
                case "configs" -> new GuiConfigs();
                case "layers" -> new GuiRenderLayer();
                default -> throw new NumberFormatException();
            });
            case "modmenu" -> {
                ModsScreen mods = new ModsScreen(null);
                MC.gui.setScreen(mods);
                for (ModMenuApi api : modMenus) {
                    Screen s = api.getModConfigScreenFactory().create(mods);
                    if (s != null) {
                        MC.gui.setScreen(s);
                    }
                    out("modmenu " + api.getClass().getName() + " " + (s == null ? "none" : s.getClass().getName()));
                }
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1, done = 0;
                for (; done < n && MC.isRunning(); done++) {
                    tick();
                }
                out("ticked " + done);
            }
            case "frame" -> {
                frame();
                out("frame texts=" + texts.size() + " gizmos=" + gizmos.size());
            }
            case "screen" -> printScreen(screen);
            case "shot" -> {
                if (MC.lastFrame() == null) {
                    frame();
                }
                Path file = gameDir().resolve(a[1]);
                Files.createDirectories(file.toAbsolutePath().getParent());
                ImageIO.write(MC.lastFrame(), "png", file.toFile());
                out("shot " + file);
            }
            case "chat" -> {
                List<String> lines = MC.gui.getChat().lines();
                lines.subList(Math.min(chatSeen, lines.size()), lines.size()).forEach(l -> out("chat " + l));
                chatSeen = lines.size();
            }
            case "render" -> {
                out("render " + gizmos.size());
                gizmos.forEach(g -> out("gizmo " + g));
            }
            case "schematic-render" -> schematicRender(spm);
            case "trace" -> {
                BlockHitResult hit = RayTraceUtils.traceToSchematicWorld(player, 64, true, false);
                out(hit == null || hit.getType() != HitResult.Type.BLOCK ? "trace miss" : "trace " + xyz(hit.getBlockPos()));
            }
            case "mismatches" -> {
                SchematicVerifier verifier = new SchematicVerifier();
                List<SchematicVerifier.MismatchRenderPos> list = verifier.getSelectedMismatchPositionsForRender();
                List<BlockPos> positions = verifier.getSelectedMismatchBlockPositionsForRender();
                out("mismatches " + list.size() + " positions " + positions.size());
                list.forEach(m -> out("mismatch " + m.type() + " " + xyz(m.pos())));
                positions.forEach(p -> out("mismatch-pos " + xyz(p)));
            }
            case "config" -> {
                for (String name : List.of("zonefocus.json", "layerlist.json")) {
                    Path file = FabricLoader.getInstance().getConfigDir().resolve(name);
                    out("config " + name + (Files.exists(file) ? "\n" + Files.readString(file).strip() : " absent"));
                }
            }
            default -> out("error: unknown command: " + a[0]);
        }
    }

    private static void world(String name) {
        MC.gui.setScreen(null);
        DataManager.clear();
        ClientLevel level = new ClientLevel(name);
        LocalPlayer player = new LocalPlayer(level);
        player.setPos(0, 64, 0);
        player.setRot(0, 0);
        MC.level = level;
        MC.player = player;
        // A fixed 9 by 9 square of chunks, -4 to 4 on both axes, is loaded at join, and each fires
        // Fabric's chunk-load event at once. Minecraft instead receives chunks around the player
        // as the server sends them, depending on render distance.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                loadChunk(level, x, z);
            }
        }
        // the game ticks as soon as the world is joined
        tick();
    }

    private static void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(MC);
        frame();
    }

    private static void loadChunk(ClientLevel level, int cx, int cz) {
        ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(level, level.loadChunk(cx, cz));
    }

    private static void key(String keys) {
        List<Integer> codes = new ArrayList<>();
        for (String name : keys.split(",")) {
            int code = KeyCodes.getKeyCodeFromName(name);
            if (code < 0) {
                throw new NumberFormatException();
            }
            codes.add(code);
        }
        int mods = 0;
        for (int code : codes) {
            String name = KeyCodes.getNameForKey(code);
            mods |= name.endsWith("_SHIFT") ? 1 : name.endsWith("_CONTROL") ? 2 : name.endsWith("_ALT") ? 4 : 0;
            boolean hotkey = InputEventHandler.getInputManager().onKeyInput(code, true);
            Screen s = MC.gui.getScreen();
            out("key " + name + (hotkey ? " hotkey" : s != null && s.keyPressed(new KeyEvent(code, 0, mods)) ? " screen" : " none"));
        }
        // All keys of one command go down in list order and come up in reverse within the same
        // call, with no tick or frame between them. Real key presses reach the game as separate
        // input events over time.
        for (int code : codes.reversed()) {
            InputEventHandler.getInputManager().onKeyInput(code, false);
        }
    }

    /**
     * The level-render event and the overlay always get a fixed partial tick of 1, and the frame
     * is always a 1280 by 720 image. In Minecraft the partial tick varies between ticks and the
     * frame follows the window size.
     */
    private static void frame() {
        Gizmos.clear();
        boolean inWorld = MC.level != null;
        if (inWorld) {
            LevelRenderEvents.BEFORE_GIZMOS.invoker().beforeGizmos(new LevelRenderContext(1f));
            WorldRendererSchematic.getInstance().renderFrame();
        }
        BufferedImage image = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(image);
        g.fill(0, 0, 640, 360, 0xFF1E2228);
        if (inWorld) {
            RenderEventHandler.getInstance().onRenderGameOverlayPost(g, 1f);
        }
        if (MC.gui.getScreen() != null) {
            MC.gui.getScreen().extractRenderState(g, mouseX, mouseY, 1f);
        }
        MC.setLastFrame(image);
        texts = List.copyOf(g.drawnTexts());
        gizmos = List.copyOf(Gizmos.drawn());
    }

    private static void printScreen(Screen screen) throws ReflectiveOperationException {
        String title = screen == null ? "" : screen.getTitle().getString();
        List<ButtonBase> buttons = List.of();
        if (screen instanceof GuiBase gui) {
            Field f = GuiBase.class.getDeclaredField("title");
            f.setAccessible(true);
            title = (String) f.get(gui);
            buttons = gui.getButtons();
        }
        out(screen == null ? "screen none" : "screen " + screen.getClass().getName() + " \"" + title + "\"");
        for (ButtonBase b : buttons) {
            out("button \"" + b.getDisplayString() + "\" " + b.getX() + " " + b.getY() + " " + b.getWidth() + " "
                    + b.getHeight() + (b.isEnabled() ? " enabled" : " disabled") + (b.isVisible() ? "" : " hidden"));
        }
        for (AbstractWidget w : screen == null ? List.<AbstractWidget>of() : screen.widgetList()) {
            out("widget \"" + w.getMessage().getString() + "\" " + w.getX() + " " + w.getY() + " " + w.getWidth() + " "
                    + w.getHeight() + (w.active ? " active" : " inactive") + (w.visible ? "" : " hidden")
                    + (w.getTooltip() == null ? "" : " tooltip \"" + w.getTooltip().getMessage().getString() + "\""));
        }
        texts.forEach(t -> out("text " + t));
    }

    private static void schematicRender(SchematicPlacementManager spm) {
        LayerRange range = DataManager.getRenderLayerRange();
        for (SchematicPlacement p : spm.getAllSchematicsPlacements()) {
            if (!p.isEnabled()) {
                continue;
            }
            for (Map.Entry<String, Box> e : p.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED).entrySet()) {
                IntBoundingBox box = range.getClampedRenderBoundingBox(box(e.getValue().getPos1(), e.getValue().getPos2()));
                out("clamped " + p.getName() + " " + e.getKey() + " " + (box == null ? "none" : box.minX() + " "
                        + box.minY() + " " + box.minZ() + " " + box.maxX() + " " + box.maxY() + " " + box.maxZ()));
            }
        }
        WorldRendererSchematic renderer = WorldRendererSchematic.getInstance();
        renderer.takeRebuiltChunks().forEach(c -> out("rebuilt " + c.x() + " " + c.z()));
        renderer.getKeptBlockEntities().forEach(p -> out("block-entity " + xyz(p)));
        renderer.getKeptEntities().forEach(p -> out("entity " + xyz(p)));
    }

    private static BlockHitResult target(LocalPlayer player) {
        if (player.pick(5, 1f, false) instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            return hit;
        }
        // When the pick finds no block, the block below the player's feet is used, hit on its top
        // face, so "hit" and "use" always reach the Fabric callbacks. Minecraft fires them only
        // for a block the crosshair actually targets.
        BlockPos below = player.blockPosition().relative(Direction.DOWN);
        return new BlockHitResult(Vec3.atCenterOf(below), Direction.UP, below, false);
    }

    private static SchematicPlacement placement(String name) {
        SchematicPlacement p = DataManager.getSchematicPlacementManager().getByName(name);
        if (p == null) {
            throw new IllegalArgumentException("no placement " + name);
        }
        return p;
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static BlockState block(String[] a, int i) {
        return BlockState.parse(a.length > i ? a[i] : "stone");
    }

    private static boolean bool(String s, String yes, String no) {
        if (!s.equals(yes) && !s.equals(no)) {
            throw new NumberFormatException();
        }
        return s.equals(yes);
    }

    private static void out(String line) {
        System.out.println(line);
    }

    private static IntBoundingBox box(BlockPos p1, BlockPos p2) {
        return IntBoundingBox.createProper(p1.getX(), p1.getY(), p1.getZ(), p2.getX(), p2.getY(), p2.getZ());
    }

    private static String xyz(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    private static String num(double d) {
        double r = Math.round(d * 100) / 100.0;
        return r == (long) r ? String.valueOf((long) r) : String.valueOf(r);
    }
}
