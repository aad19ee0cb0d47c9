// Stand-in for Litematica's SelectionManager (not the real class): the simple selection and the mode.
package fi.dy.masa.litematica.selection;

import org.jetbrains.annotations.Nullable;

public class SelectionManager {
    private final AreaSelection simple = new AreaSelection();
    private SelectionMode mode = SelectionMode.NORMAL;

    public SelectionMode getSelectionMode() { return mode; }
    public void setMode(SelectionMode mode) { this.mode = mode; }
    public AreaSelection getSimpleSelection() { return simple; }

    /** No named selections here. */
    public @Nullable AreaSelection getCurrentSelection() { return mode == SelectionMode.SIMPLE ? this.simple : null; }
}
