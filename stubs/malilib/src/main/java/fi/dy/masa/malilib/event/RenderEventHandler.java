// Stand-in for malilib's RenderEventHandler (not the real class).
package fi.dy.masa.malilib.event;

import fi.dy.masa.malilib.interfaces.IRenderer;
import fi.dy.masa.malilib.render.GuiContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.profiling.ProfilerFiller;

public class RenderEventHandler {
    private static final RenderEventHandler INSTANCE = new RenderEventHandler();
    private final List<IRenderer> renderers = new ArrayList<>();

    public static RenderEventHandler getInstance() { return INSTANCE; }

    public void registerInGameGuiRenderer(IRenderer renderer) { if (!renderers.contains(renderer)) renderers.add(renderer); }

    public void onRenderGameOverlayPost(GuiGraphicsExtractor g, float partialTicks) {
        GuiContext ctx = GuiContext.fromGuiGraphics(g);
        for (IRenderer renderer : renderers) {
            renderer.onExtractGuiOverlayPost(ctx, partialTicks, ProfilerFiller.EMPTY);
        }
    }
}
