// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import net.minecraft.core.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public class Entity {
    private Level level;
    private double x, y, z;
    private float yRot, xRot;

    public Entity(Level level) { this.level = level; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    /**
     * Eye height is fixed at 1.62 and partialTick is ignored; Minecraft uses the pose's eye height
     * and interpolates.
     */
    public Vec3 getEyePosition(float partialTick) { return new Vec3(x, y + 1.62, z); }

    public Vec3 getViewVector(float partialTick) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * fluids is ignored, and only non-air blocks stop the ray.
     */
    public HitResult pick(double reach, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition(partialTick), v = getViewVector(partialTick), end = eye.add(v.scale(reach));
        BlockHitResult hit = level == null ? null : level.clip(eye, end);
        return hit != null ? hit : new BlockHitResult(end, Direction.getApproximateNearest(-v.x, -v.y, -v.z),
                BlockPos.containing(end.x, end.y, end.z), true);
    }
}
