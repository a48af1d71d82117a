// Stand-in for Minecraft's client: the local player, the shown screen and the game mode that sends clicks.
package net.minecraft.client;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Minecraft {
    /** The GUI-scaled window the screens are laid out in. */
    public static final int WIDTH = 216;
    public static final int HEIGHT = 186;
    private static final Minecraft INSTANCE = new Minecraft();

    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public Player player;
    public AbstractContainerScreen<?> screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(AbstractContainerScreen<?> screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
        else if (this.player != null) this.player.closeContainer();
    }

    /** Builds the client's copy of a menu the server opened, syncs it and shows its screen. */
    public void showMenu(AbstractContainerMenu serverMenu, Inventory inventory, Component title) {
        AbstractContainerMenu clientMenu = serverMenu.getType().create(serverMenu.containerId, inventory);
        serverMenu.clientMenu = clientMenu;
        serverMenu.broadcastChanges();
        this.screen = null;
        AbstractContainerScreen<?> created = MenuScreens.create(serverMenu.getType(), clientMenu, inventory, title);
        if (created != null) setScreen(created);
    }
}
