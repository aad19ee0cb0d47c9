// Stand-in for malilib's LayerMode (not the real enum).
package fi.dy.masa.malilib.util;

public enum LayerMode { ALL, SINGLE_LAYER, ALL_ABOVE, ALL_BELOW, LAYER_RANGE }
