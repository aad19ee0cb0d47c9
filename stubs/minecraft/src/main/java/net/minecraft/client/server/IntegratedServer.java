// Stand-in for Minecraft's IntegratedServer.
package net.minecraft.client.server;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer {
    private final ClientLevel level;
    public IntegratedServer(ClientLevel level) { this.level = level; }
    public WorldData getWorldData() { return level::name; }
}
