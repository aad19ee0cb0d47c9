// Stand-in for Litematica's SubRegionPlacement (not the real class): only the filter enum.
package fi.dy.masa.litematica.schematic.placement;

public class SubRegionPlacement {
    // Sub-regions have no enabled flag here: every value lists them all.
    public enum RequiredEnabled { ANY, PLACEMENT_ENABLED, RENDERING_ENABLED }
}
