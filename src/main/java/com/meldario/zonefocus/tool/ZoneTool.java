package com.meldario.zonefocus.tool;

import com.meldario.zonefocus.ZoneFocusModule;
import com.meldario.zonefocus.compat.AxiomCompat;
import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.shaded.ui.Strings;
import com.meldario.zonefocus.zone.ZoneBox;
import com.meldario.zonefocus.zone.ZoneManager;
import com.meldario.zonefocus.zone.ZoneState;

import fi.dy.masa.litematica.util.RayTraceUtils;
import fi.dy.masa.malilib.hotkeys.IMouseInputHandler;
import fi.dy.masa.malilib.util.GuiUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The zone tool: drag with the attack key to select a zone, scroll over a face
 * of the edited manual zone to move that face.
 *
 * <p>Cannot be activated while an Axiom tool is active.
 */
@Environment(EnvType.CLIENT)
public class ZoneTool implements IMouseInputHandler {

    private static final ZoneTool INSTANCE = new ZoneTool();

    private boolean active;
    /**
     * Previous frame's attack state, used to detect press and release edges.
     */
    private boolean attackHeldLast;

    @Nullable
    private BlockPos anchor;

    @Nullable
    private BlockPos dragEnd;

    /** The face under the crosshair, used for scroll-resize. */
    @Nullable
    private Direction hoveredFace;

    public static ZoneTool getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        // The config and module switches hide the tool without clearing the stored flag.
        return active && ZoneFocusConfigs.TOOL_ENABLED.getBooleanValue() && ZoneFocusModule.isEnabled();
    }

    public void setActive(boolean value) {
        // Compares the stored flag, not isActive(), so setting the same value again sends no
        // message.
        if (value == active) {
            return;
        }

        // Activation is refused while an Axiom tool is active: the state stays unchanged and only
        // a message is shown.
        if (value && AxiomCompat.isAxiomToolActive()) {
            Minecraft mc = Minecraft.getInstance();

            if (mc.player != null) {
                mc.player.sendSystemMessage(Component.literal("§7" + Strings.plain("zonefocus.message.axiom_tool_active")));
            }

            return;
        }

        // Any change clears the drag and the hovered face, so no half-finished drag survives a
        // toggle.
        active = value;
        anchor = null;
        dragEnd = null;
        hoveredFace = null;

        // When activating with the key-hint panel enabled, the panel stands in
        // for the chat message.
        Minecraft mc = Minecraft.getInstance();

        // Deactivation always sends a message; activation sends one only when the panel is off.
        boolean hintOnScreen = value && ZoneFocusConfigs.TOOL_KEY_HINTS.getBooleanValue();

        if (mc.player != null && !hintOnScreen) {
            mc.player.sendSystemMessage(Component.literal(value
                    ? "§b" + Strings.plain("zonefocus.message.tool_on")
                    : "§7" + Strings.plain("zonefocus.message.tool_off")));
        }
    }

    public void toggle() {
        // Flips the stored flag, so a tool hidden by config while active is switched off rather
        // than on.
        setActive(!active);
    }

    /**
     * The zone currently being drawn, if a drag is in progress.
     */
    @Nullable
    public ZoneBox getPreviewBox() {
        // Null unless both corners are set; a new box is built on every call.
        return anchor != null && dragEnd != null ? new ZoneBox(anchor, dragEnd) : null;
    }

    /**
     * The manual zone currently open for editing, if any. Only manual zones can
     * be edited with the tool.
     */
    @Nullable
    public ZoneBox getEditedBox() {
        ZoneManager manager = ZoneManager.getInstance();

        return manager.getKind() == ZoneState.Kind.MANUAL ? manager.getActiveZone() : null;
    }

    /**
     * The face under the crosshair within {@link #getEditedBox()}, used to
     * decide which face a scroll moves.
     */
    @Nullable
    public Direction getHoveredFace() {
        return hoveredFace;
    }

    /**
     * Per-frame tracking of the drag and of the hovered face. Resets the
     * attack state and the drag while the tool is inactive or a screen is open.
     */
    public void onRenderTick(Minecraft mc) {
        // Clearing the previous state means attack still held when a screen closes counts as a
        // fresh press; an unfinished drag is dropped, as its release can't be seen.
        if (!isActive() || mc.player == null || mc.level == null || GuiUtils.getCurrentScreen() != null) {
            attackHeldLast = false;
            anchor = null;
            dragEnd = null;

            return;
        }

        boolean attackHeld = mc.options.keyAttack.isDown();
        @Nullable BlockPos target = traceBlock(mc);

        // Press edge; a press that hits no block starts no drag.
        if (attackHeld && !attackHeldLast) {
            // Drag start.
            if (target != null) {
                anchor = target;
                dragEnd = target;
            }
        } else if (attackHeld && anchor != null) {
            // Track the far corner: the targeted block if there is one,
            // otherwise the point on the anchor's plane.
            BlockPos end = target != null ? target : traceOnAnchorPlane(mc);

            // If neither trace finds a point, the last corner is kept.
            if (end != null) {
                dragEnd = end;
            }
        } else if (!attackHeld && attackHeldLast && anchor != null && dragEnd != null) {
            ZoneManager.getInstance().setManualBox(anchor, dragEnd);
            anchor = null;
            dragEnd = null;
        }

        // Recorded after the branches so the next frame compares against this one.
        attackHeldLast = attackHeld;

        // Face hover is only tracked when not mid-drag.
        hoveredFace = anchor == null ? traceFace(mc) : null;
    }

    /** The nearer block hit within reach, in the schematic world or the live world. */
    @Nullable
    private BlockPos traceBlock(Minecraft mc) {
        // Reach is an integer setting, also used as the plane-trace limit.
        double reach = ZoneFocusConfigs.TOOL_REACH.getIntegerValue();
        Vec3 eyes = mc.player.getEyePosition(1.0F);

        // Take whichever of the schematic hit and the live world hit is nearer.
        @Nullable BlockPos best = null;
        // Both distances are squared, so comparing them is valid without roots.
        double bestDist = Double.MAX_VALUE;

        BlockHitResult schematic = RayTraceUtils.traceToSchematicWorld(mc.player, reach, false, false);

        if (schematic != null && schematic.getType() == HitResult.Type.BLOCK) {
            best = schematic.getBlockPos();
            bestDist = eyes.distanceToSqr(schematic.getLocation());
        }

        // Partial tick 0 and no fluid hits.
        HitResult world = mc.player.pick(reach, 0.0F, false);

        if (world instanceof BlockHitResult blockHit && world.getType() == HitResult.Type.BLOCK) {
            double dist = eyes.distanceToSqr(world.getLocation());

            // Strict comparison: on a tie the schematic hit wins.
            if (dist < bestDist) {
                best = blockHit.getBlockPos();
            }
        }

        return best;
    }

    /**
     * Where the view ray meets the horizontal plane through the anchor's
     * centre, if that point lies ahead of the player within reach.
     */
    @Nullable
    private BlockPos traceOnAnchorPlane(Minecraft mc) {
        if (anchor == null) {
            return null;
        }

        Vec3 eyes = mc.player.getEyePosition(1.0F);
        Vec3 look = mc.player.getViewVector(1.0F);

        // The plane through the anchor block's centre, so the end stays on the anchor's Y level.
        double planeY = anchor.getY() + 0.5;

        // A near-horizontal look never reaches the plane and would divide by almost zero.
        if (Math.abs(look.y) < 1e-4) {
            return null;
        }

        // The view vector has unit length, so t is in blocks: eyes at y 65.6, plane at 64.5,
        // look.y -0.5 gives t = 2.2.
        double t = (planeY - eyes.y) / look.y;

        // t <= 0 means the plane lies behind the player.
        if (t <= 0 || t > ZoneFocusConfigs.TOOL_REACH.getIntegerValue()) {
            return null;
        }

        Vec3 hit = eyes.add(look.scale(t));

        // planeY is used instead of hit.y so rounding never moves the end off the anchor's level.
        return BlockPos.containing(hit.x, planeY, hit.z);
    }

    /**
     * Which face of the edited zone the view ray hits within reach, if any.
     */
    @Nullable
    private Direction traceFace(Minecraft mc) {
        ZoneBox box = getEditedBox();

        if (box == null) {
            return null;
        }

        Vec3 eyes = mc.player.getEyePosition(1.0F);
        double reach = ZoneFocusConfigs.TOOL_REACH.getIntegerValue();
        Vec3 end = eyes.add(mc.player.getViewVector(1.0F).scale(reach));

        AABB aabb = box.toAabb();

        // Inside the box the ray only leaves it, so there is no entry face to clip.
        if (aabb.contains(eyes)) {
            // Inside the zone the ray has no entry point, so use the direction
            // the view points toward.
            Vec3 look = mc.player.getViewVector(1.0F);

            return Direction.getApproximateNearest(look.x, look.y, look.z);
        }

        // Empty when the ray misses the box within reach.
        return aabb.clip(eyes, end)
                .map(hit -> faceOf(aabb, hit))
                .orElse(null);
    }

    /** The axis-aligned face an intersection point lies on. */
    @Nullable
    private static Direction faceOf(AABB aabb, Vec3 hit) {
        // Checked in order x, y, z, so a hit on an edge or corner resolves to the first matching
        // face.
        final double epsilon = 1.0e-3;

        if (Math.abs(hit.x - aabb.minX) < epsilon) {
            return Direction.WEST;
        }

        if (Math.abs(hit.x - aabb.maxX) < epsilon) {
            return Direction.EAST;
        }

        if (Math.abs(hit.y - aabb.minY) < epsilon) {
            return Direction.DOWN;
        }

        if (Math.abs(hit.y - aabb.maxY) < epsilon) {
            return Direction.UP;
        }

        if (Math.abs(hit.z - aabb.minZ) < epsilon) {
            return Direction.NORTH;
        }

        if (Math.abs(hit.z - aabb.maxZ) < epsilon) {
            return Direction.SOUTH;
        }

        return null;
    }

    /**
     * Moves the hovered face of the edited zone: one scroll notch moves the
     * face one block.
     */
    @Override
    public boolean onMouseScroll(double mouseX, double mouseY, double amount) {
        // Returning false leaves the scroll to other handlers, such as hotbar switching.
        if (!isActive() || GuiUtils.getCurrentScreen() != null || amount == 0.0) {
            return false;
        }

        ZoneBox box = getEditedBox();
        // The face comes from the last render tick, not a fresh trace.
        Direction face = hoveredFace;

        if (box == null || face == null) {
            return false;
        }

        // Positive scroll moves the face by +1, negative by -1.
        ZoneBox moved = box.moveFace(face, amount > 0.0 ? 1 : -1);

        // A moved face replaces the manual zone, just as a finished drag does.
        ZoneManager.getInstance().setManualBox(moved.min(), moved.max());

        return true;
    }

    public boolean shouldSuppressBlockInteraction() {
        // World clicks are suppressed whenever the tool is active and no screen is open, not only
        // during a drag.
        return isActive() && GuiUtils.getCurrentScreen() == null;
    }
}
