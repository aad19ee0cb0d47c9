// Stand-in for Minecraft's GuiGraphicsExtractor.
package net.minecraft.client.gui;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.util.*;
import java.util.List;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, Optional<BufferedImage>> TEXTURES = new HashMap<>();
    private final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(BufferedImage target) {
        g = target.createGraphics();
        // Paints with AWT onto an image, scaling a fixed 640 by 360 GUI to its size; Minecraft
        // renders on the GPU at the window's scaled size.
        g.scale(target.getWidth() / 640.0, target.getHeight() / 360.0);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public int guiWidth() { return 640; }
    public int guiHeight() { return 360; }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, String text, int x, int y, int argb) { text(font, text, x, y, argb, false); }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        String plain = text.replaceAll("(?s)§.", "");
        // Also logs each string with its position for drawnTexts.
        texts.add(x + "," + y + " " + plain);
        if (shadow) {
            g.setColor(new Color(argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2, true));
            g.drawString(plain, x + 1, y + 8);
        }
        g.setColor(new Color(argb, true));
        g.drawString(plain, x, y + 7);
    }

    public void blit(Identifier texture, int x, int y, int width, int height) {
        TEXTURES.computeIfAbsent(texture, id -> {
            try (var in = getClass().getClassLoader().getResourceAsStream("assets/" + id.namespace() + "/" + id.path())) {
                return Optional.ofNullable(in == null ? null : javax.imageio.ImageIO.read(in));
            } catch (Exception e) {
                return Optional.empty();
            }
        }).ifPresent(img -> g.drawImage(img, x, y, width, height, null));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
        g.setClip(scissors.peek());
    }

    public void disableScissor() {
        scissors.poll();
        g.setClip(scissors.peek());
    }

    public List<String> drawnTexts() { return texts; }
}
