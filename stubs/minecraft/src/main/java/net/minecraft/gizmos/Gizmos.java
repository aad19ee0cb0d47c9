// Stand-in for Minecraft's Gizmos: records this frame's world-overlay shapes.
package net.minecraft.gizmos;

import java.util.*;
import java.util.stream.*;
import net.minecraft.world.phys.*;

public final class Gizmos {
    private static final List<Gizmo> FRAME = new ArrayList<>();

    public static Gizmo box(AABB b, int lineArgb, int fillArgb) {
        return add("box %s line=%08x fill=%08x", n(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ), lineArgb, fillArgb);
    }

    public static Gizmo line(Vec3 a, Vec3 b, int argb) { return add("line %s color=%08x", n(a.x, a.y, a.z, b.x, b.y, b.z), argb); }
    public static Gizmo text(Vec3 at, String text, int argb) { return add("text %s \"%s\" color=%08x", n(at.x, at.y, at.z), text, argb); }
    public static List<String> drawn() { return FRAME.stream().map(Gizmo::toString).toList(); }
    public static void clear() { FRAME.clear(); }

    /**
     * Nothing is rendered here; each shape is only kept as formatted text until clear() empties
     * the list.
     */
    private static Gizmo add(String format, Object... args) { FRAME.add(new Gizmo(String.format(format, args))); return FRAME.getLast(); }

    private static String n(double... values) {
        return DoubleStream.of(values).mapToObj(v -> v == (long) v ? "" + (long) v : "" + v).collect(Collectors.joining(" "));
    }
}
