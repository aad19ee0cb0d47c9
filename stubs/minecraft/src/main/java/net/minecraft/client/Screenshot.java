// Stand-in for Minecraft's Screenshot.
package net.minecraft.client;

import java.io.*;
import java.nio.file.*;

public final class Screenshot {
    public static void grab(Minecraft mc, boolean unused) {
        // Saves the frame passed to setLastFrame, not the framebuffer; with none, no file is
        // written.
        if (mc.lastFrame() == null) return;
        try {
            Path dir = Files.createDirectories(mc.gameDirectory().resolve("screenshots"));
            String base = String.format("%tF_%<tH.%<tM.%<tS", java.time.LocalDateTime.now());
            Path file = dir.resolve(base + ".png");
            for (int i = 1; Files.exists(file); i++) file = dir.resolve(base + "_" + i + ".png");
            javax.imageio.ImageIO.write(mc.lastFrame(), "png", file.toFile());
            mc.gui.getChat().addMessage(net.minecraft.network.chat.Component.literal("Saved screenshot as " + file.getFileName()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
