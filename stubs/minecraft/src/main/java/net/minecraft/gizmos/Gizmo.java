// Stand-in for Minecraft's Gizmo.
package net.minecraft.gizmos;

public final class Gizmo {
    private final String record;
    private boolean top;

    Gizmo(String record) { this.record = record; }

    public Gizmo alwaysOnTop() { top = true; return this; }

    @Override public String toString() { return record + " top=" + top; }
}
