// Stand-in for Minecraft's ProfilerFiller.
package net.minecraft.util.profiling;

public interface ProfilerFiller { ProfilerFiller EMPTY = new ProfilerFiller() {}; }
