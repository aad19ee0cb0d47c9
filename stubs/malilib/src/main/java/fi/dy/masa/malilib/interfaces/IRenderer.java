// Stand-in for malilib's IRenderer (not the real interface).
package fi.dy.masa.malilib.interfaces;

import fi.dy.masa.malilib.render.GuiContext;
import net.minecraft.util.profiling.ProfilerFiller;

public interface IRenderer {
    default void onExtractGuiOverlayPost(GuiContext ctx, float partialTicks, ProfilerFiller profiler) { }
}
