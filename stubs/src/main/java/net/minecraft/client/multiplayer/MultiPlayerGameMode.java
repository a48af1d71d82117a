// Stand-in for Minecraft's MultiPlayerGameMode: a screen's button click reaches the server menu directly.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        Player player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.clickMenuButton(player, buttonId);
            menu.broadcastChanges();
        }
    }
}
