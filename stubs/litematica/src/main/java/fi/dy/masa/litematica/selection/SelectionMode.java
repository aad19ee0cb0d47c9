// Stand-in for Litematica's SelectionMode (not the real class).
package fi.dy.masa.litematica.selection;

public enum SelectionMode { NORMAL, SIMPLE }
