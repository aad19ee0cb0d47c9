// Stand-in for Minecraft's Minecraft client.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import net.minecraft.client.gui.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final Font font = new Font();
    private final Window window = new Window();
    private boolean running = true;
    private BufferedImage lastFrame;

    public static Minecraft getInstance() { return instance != null ? instance : (instance = new Minecraft()); }

    public Path gameDirectory() { return net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir(); }
    public Window getWindow() { return window; }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }
    /**
     * Any loaded level gives a new server object per call; Minecraft gives one only in
     * singleplayer.
     */
    public IntegratedServer getSingleplayerServer() { return level == null ? null : new IntegratedServer(level); }
    /**
     * Always null, even in multiplayer.
     */
    public ServerData getCurrentServer() { return null; }
    public BufferedImage lastFrame() { return lastFrame; }
    public void setLastFrame(BufferedImage img) { lastFrame = img; }
}
