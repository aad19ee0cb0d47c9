// Stand-in for Litematica's AreaSelection (not the real class): one box or none.
package fi.dy.masa.litematica.selection;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public class AreaSelection {
    private @Nullable Box box;

    public List<Box> getAllSubRegionBoxes() {
        List<Box> list = new ArrayList<>();
        if (box != null) { list.add(box); }
        return list;
    }

    public void setBox(@Nullable Box box) { this.box = box; }
}
