// Stand-in for Minecraft's CreativeModeInventoryScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    /**
     * The player is ignored here, while Minecraft builds this screen's menu from that player.
     */
    public CreativeModeInventoryScreen(Player player) {
        super(net.minecraft.network.chat.Component.literal("Creative"));
        imageWidth = 195;
        imageHeight = 136;
    }
}
