package com.meldario.zonefocus.shaded.ui;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Finds a free spot for a small square button beside a container panel. */
public final class SlotAnchor {
    private SlotAnchor() { }

    public record Rect(int x, int y, int w, int h) {
        public boolean overlaps(Rect o) {
            return x < o.x + o.w && o.x < x + w && y < o.y + o.h && o.y < y + h;
        }
    }

    /** The status-effect column drawn right of the panel, or null without effects (wide when it fits, else icons only). */
    public static @Nullable Rect effectsPanel(int screenW, int guiX, int guiY, int guiW, int effectCount) {
        if (effectCount <= 0) return null;
        int x = guiX + guiW + 2;
        return new Rect(x, guiY, x + 120 <= screenW ? 120 : 32, 32 * effectCount);
    }

    /** The strip left of the panel when the panel is pushed right of centre (a side panel is open), else null. */
    public static @Nullable Rect leftOccupied(int screenW, int guiX, int guiW) {
        if (guiX + guiW / 2 <= screenW / 2 + 1 || guiX <= 0) return null;
        return new Rect(0, 0, guiX, Integer.MAX_VALUE / 2);
    }

    /**
     * Tries, in order: beside the panel's top-right corner, above its right end (when allowed), beside its
     * top-left corner, then down the right side. The first spot on screen that is clear of the effects panel,
     * the occupied left strip and the neighbours wins; else the first spot, clamped onto the screen.
     * Returns {x, y}.
     */
    public static int[] place(int screenW, int screenH, int guiX, int guiY, int guiW, int guiH, int size, int gap,
                              @Nullable Rect effects, @Nullable Rect left, boolean allowAbove, List<Rect> neighbours) {
        List<int[]> spots = new ArrayList<>();
        int right = guiX + guiW + gap;
        spots.add(new int[]{right, guiY});
        if (allowAbove) spots.add(new int[]{guiX + guiW - size, guiY - gap - size});
        spots.add(new int[]{guiX - gap - size, guiY});
        for (int y = guiY + size + gap; y + size <= guiY + guiH; y += size + gap) spots.add(new int[]{right, y});

        for (int[] s : spots) {
            Rect r = new Rect(s[0], s[1], size, size);
            if (r.x() < 0 || r.y() < 0 || r.x() + size > screenW || r.y() + size > screenH) continue;
            if (effects != null && r.overlaps(effects) || left != null && r.overlaps(left)) continue;
            if (neighbours.stream().noneMatch(r::overlaps)) return s;
        }
        int[] first = spots.getFirst();
        return new int[]{Math.max(0, Math.min(screenW - size, first[0])), Math.max(0, Math.min(screenH - size, first[1]))};
    }
}
