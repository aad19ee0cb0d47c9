package com.meldario.zonefocus.render;

import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.tool.ZoneTool;
import com.meldario.zonefocus.ui.Theme;
import com.meldario.zonefocus.zone.ZoneBox;
import com.meldario.zonefocus.zone.ZoneManager;
import com.meldario.zonefocus.zone.ZoneScanner;

import fi.dy.masa.malilib.util.StringUtils;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.Gizmo;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the zones into the world each frame: the active zone, all zones on demand, their labels,
 * the list row under the cursor, and the zone tool's drag box and hovered face.
 */
@Environment(EnvType.CLIENT)
public final class ZoneRenderer
{
    /** Zones that are neither active nor finished. */
    private static final int OTHER_COLOR = 0x99FFFFFF;
    /** Half the thickness of the hovered-face slab, in blocks. */
    private static final double FACE_HALF = 0.03;

    /** Set while the zone list is open, so the whole grid shows behind it. */
    private static boolean gridFromGui;
    /** The zone under the cursor in the list, or -1. */
    private static int previewIndex = -1;

    private ZoneRenderer() {}

    /** The accent the zone screens use for the active zone. */
    public static int activeColor() { return Theme.ACCENT; }

    public static int doneColor() { return 0xFF4ADE80; }

    public static void setGridVisibleFromGui(boolean visible) { gridFromGui = visible; }

    public static void setPreviewIndex(int index) { previewIndex = index; }

    public static void render()
    {
        Minecraft mc = Minecraft.getInstance();

        if (mc.player == null || mc.level == null) { return; }

        boolean top = ZoneFocusConfigs.ZONE_SEE_THROUGH.getBooleanValue();
        ZoneManager manager = ZoneManager.getInstance();
        List<ZoneBox> zones = manager.zoneBoxes();

        if (zones.isEmpty() == false)
        {
            drawZones(manager, zones, mc.player.position(), top);
        }

        ZoneTool tool = ZoneTool.getInstance();

        // The face is only refreshed while the tool runs, so a stale one is not drawn.
        if (tool.isActive())
        {
            ZoneBox drag = tool.getPreviewBox();
            ZoneBox edited = tool.getEditedBox();
            Direction face = tool.getHoveredFace();

            if (drag != null) { draw(drag.toAabb(), activeColor(), Theme.alpha(activeColor(), 0.125f), top); }

            if (edited != null && face != null) { draw(faceSlab(edited.toAabb(), face), activeColor(), Theme.alpha(activeColor(), 0.4f), top); }
        }
    }

    private static void drawZones(ZoneManager manager, List<ZoneBox> zones, Vec3 player, boolean top)
    {
        // The same wrap as ZoneManager.getActiveZone, so a stale index marks the zone in use.
        int active = Math.floorMod(manager.getActiveIndex(), zones.size());
        boolean showActive = ZoneFocusConfigs.SHOW_ACTIVE_ZONE.getBooleanValue();
        boolean showAll = ZoneFocusConfigs.SHOW_ALL_ZONES.getBooleanValue() || gridFromGui;
        boolean labels = ZoneFocusConfigs.SHOW_ZONE_LABELS.getBooleanValue();
        double range = ZoneFocusConfigs.ZONE_DRAW_RANGE.getIntegerValue();
        ZoneScanner scanner = ZoneScanner.getInstance();

        for (int i = 0; i < zones.size(); i++)
        {
            boolean isActive = i == active;
            boolean preview = i == previewIndex;

            if (manager.isHidden(i) || (isActive && showActive || showAll || preview) == false) { continue; }

            AABB box = zones.get(i).toAabb();

            if (distanceSq(box, player) > range * range) { continue; }

            ZoneScanner.Stats stats = scanner.getStats(i);
            boolean done = stats != null && stats.total() > 0 && stats.missing() == 0;
            int color = isActive ? activeColor() : done ? doneColor() : OTHER_COLOR;

            // The hovered row is filled, so it stands out among the outlines.
            draw(box, color, preview ? Theme.alpha(color, 0.25f) : 0, top);

            if (labels)
            {
                Vec3 at = new Vec3((box.minX + box.maxX) / 2, box.maxY + 1, (box.minZ + box.maxZ) / 2);
                Gizmo text = Gizmos.text(at, StringUtils.translate("zonefocus.gui.zone_row_short", i + 1), color);

                if (top) { text.alwaysOnTop(); }
            }
        }
    }

    private static void draw(AABB box, int line, int fill, boolean top)
    {
        Gizmo gizmo = Gizmos.box(box, line, fill);

        if (top) { gizmo.alwaysOnTop(); }
    }

    /** Squared distance from the point to the nearest point of the box (0 inside). */
    private static double distanceSq(AABB box, Vec3 p)
    {
        double dx = Math.max(0, Math.max(box.minX - p.x, p.x - box.maxX));
        double dy = Math.max(0, Math.max(box.minY - p.y, p.y - box.maxY));
        double dz = Math.max(0, Math.max(box.minZ - p.z, p.z - box.maxZ));

        return dx * dx + dy * dy + dz * dz;
    }

    /** A thin slab centred on one face of the box. */
    private static AABB faceSlab(AABB b, Direction face)
    {
        return switch (face.getAxis())
        {
            case X ->
            {
                double x = face.isPositive() ? b.maxX : b.minX;
                yield new AABB(x - FACE_HALF, b.minY, b.minZ, x + FACE_HALF, b.maxY, b.maxZ);
            }
            case Y ->
            {
                double y = face.isPositive() ? b.maxY : b.minY;
                yield new AABB(b.minX, y - FACE_HALF, b.minZ, b.maxX, y + FACE_HALF, b.maxZ);
            }
            case Z ->
            {
                double z = face.isPositive() ? b.maxZ : b.minZ;
                yield new AABB(b.minX, b.minY, z - FACE_HALF, b.maxX, b.maxY, z + FACE_HALF);
            }
        };
    }
}
