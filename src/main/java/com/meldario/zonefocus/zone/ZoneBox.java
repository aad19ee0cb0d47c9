package com.meldario.zonefocus.zone;

import fi.dy.masa.litematica.selection.Box;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * An inclusive block box. Immutable, because ZoneRenderClip hands instances to the render thread.
 */
@Environment(EnvType.CLIENT)
public record ZoneBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ)
{
    /** Corners in any order, as a drag leaves them. */
    public ZoneBox(BlockPos a, BlockPos b)
    {
        this(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
             Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    /** A Litematica box; a missing corner collapses the box onto the other one. */
    public static ZoneBox of(Box box)
    {
        BlockPos first = box.getPos1() != null ? box.getPos1() : box.getPos2();
        BlockPos second = box.getPos2() != null ? box.getPos2() : box.getPos1();

        if (first == null) { throw new IllegalArgumentException("box without corners: " + box.getName()); }

        return new ZoneBox(first, second);
    }

    public int sizeX() { return this.maxX - this.minX + 1; }

    public int sizeY() { return this.maxY - this.minY + 1; }

    public int sizeZ() { return this.maxZ - this.minZ + 1; }

    /** In long, since a large box overflows int. */
    public long volume() { return (long) this.sizeX() * this.sizeY() * this.sizeZ(); }

    /** The middle of the covered blocks, not of the corner block centres. */
    public Vec3 center()
    {
        return new Vec3((this.minX + this.maxX + 1) / 2.0, (this.minY + this.maxY + 1) / 2.0, (this.minZ + this.maxZ + 1) / 2.0);
    }

    public BlockPos min() { return new BlockPos(this.minX, this.minY, this.minZ); }

    public BlockPos max() { return new BlockPos(this.maxX, this.maxY, this.maxZ); }

    public ZoneBox union(ZoneBox o)
    {
        return new ZoneBox(Math.min(this.minX, o.minX), Math.min(this.minY, o.minY), Math.min(this.minZ, o.minZ),
                           Math.max(this.maxX, o.maxX), Math.max(this.maxY, o.maxY), Math.max(this.maxZ, o.maxZ));
    }

    /** Null when the boxes share no block. */
    @Nullable
    public ZoneBox intersect(ZoneBox o)
    {
        int x1 = Math.max(this.minX, o.minX), y1 = Math.max(this.minY, o.minY), z1 = Math.max(this.minZ, o.minZ);
        int x2 = Math.min(this.maxX, o.maxX), y2 = Math.min(this.maxY, o.maxY), z2 = Math.min(this.maxZ, o.maxZ);

        return x1 > x2 || y1 > y2 || z1 > z2 ? null : new ZoneBox(x1, y1, z1, x2, y2, z2);
    }

    public ZoneBox offset(Vec3i d)
    {
        return new ZoneBox(this.minX + d.getX(), this.minY + d.getY(), this.minZ + d.getZ(),
                           this.maxX + d.getX(), this.maxY + d.getY(), this.maxZ + d.getZ());
    }

    public boolean contains(BlockPos p)
    {
        return this.contains(p.getX(), p.getY(), p.getZ());
    }

    public boolean contains(int x, int y, int z)
    {
        return x >= this.minX && x <= this.maxX && y >= this.minY && y <= this.maxY && z >= this.minZ && z <= this.maxZ;
    }

    /** Equal boxes give equal strings, so callers can detect a changed box cheaply. */
    public String signature()
    {
        return this.minX + "," + this.minY + "," + this.minZ + ">" + this.maxX + "," + this.maxY + "," + this.maxZ;
    }

    public Box toLitematicaBox(String name) { return new Box(this.min(), this.max(), name); }

    /** Covers whole blocks, so the far faces sit at max + 1. */
    public AABB toAabb() { return new AABB(this.minX, this.minY, this.minZ, this.maxX + 1, this.maxY + 1, this.maxZ + 1); }

    /**
     * Moves one face along its outward normal: +1 grows the box on that side, -1 shrinks it. The box
     * never gets thinner than one block.
     */
    public ZoneBox moveFace(Direction face, int delta)
    {
        int x1 = this.minX, y1 = this.minY, z1 = this.minZ, x2 = this.maxX, y2 = this.maxY, z2 = this.maxZ;

        switch (face)
        {
            case WEST -> x1 = Math.min(x1 - delta, x2);
            case EAST -> x2 = Math.max(x2 + delta, x1);
            case DOWN -> y1 = Math.min(y1 - delta, y2);
            case UP -> y2 = Math.max(y2 + delta, y1);
            case NORTH -> z1 = Math.min(z1 - delta, z2);
            case SOUTH -> z2 = Math.max(z2 + delta, z1);
        }

        return new ZoneBox(x1, y1, z1, x2, y2, z2);
    }
}
