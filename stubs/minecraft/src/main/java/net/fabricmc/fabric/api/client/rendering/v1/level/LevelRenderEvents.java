// Stand-in for Fabric's LevelRenderEvents.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<BeforeGizmos> BEFORE_GIZMOS = new Event<>(ls -> ctx -> ls.forEach(l -> l.beforeGizmos(ctx)));

    public interface BeforeGizmos { void beforeGizmos(LevelRenderContext context); }
}
