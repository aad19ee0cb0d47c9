// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public Player(Level level) { super(level); }
    /**
     * Every player here writes to the client chat.
     */
    public void sendSystemMessage(Component message) { net.minecraft.client.Minecraft.getInstance().gui.getChat().addMessage(message); }
}
