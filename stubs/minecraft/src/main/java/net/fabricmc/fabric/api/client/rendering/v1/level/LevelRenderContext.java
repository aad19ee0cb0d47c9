// Stand-in for Fabric's LevelRenderContext.
package net.fabricmc.fabric.api.client.rendering.v1.level;

public record LevelRenderContext(float partialTick) {}
