package com.meldario.zonefocus.zone;

import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/** The stored zone configuration of one world scope. ZoneManager owns it, ZoneStore persists it. */
@Environment(EnvType.CLIENT)
public final class ZoneState
{
    public enum Kind { NONE, GRID, SUB_REGIONS, MANUAL }

    public Kind kind = Kind.NONE;
    public int activeIndex;
    /** Sorted, so the stored file lists the indices in order. */
    public final Set<Integer> hidden = new TreeSet<>();
    public boolean showHidden;
    public String placementName = "";
    public int nx = 1;
    public int ny = 1;
    public int nz = 1;
    @Nullable public BlockPos manualMin;
    @Nullable public BlockPos manualMax;
    /** The placement's origin when the manual box was drawn, so the box can follow later moves. */
    @Nullable public BlockPos manualOrigin;

    public void reset()
    {
        this.kind = Kind.NONE;
        this.activeIndex = 0;
        this.hidden.clear();
        this.showHidden = false;
        this.placementName = "";
        this.nx = 1;
        this.ny = 1;
        this.nz = 1;
        this.manualMin = null;
        this.manualMax = null;
        this.manualOrigin = null;
    }
}
