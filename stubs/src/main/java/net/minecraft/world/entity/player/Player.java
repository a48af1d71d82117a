// Stand-in for Minecraft's Player: inventory, experience and the open menu. Client and server share one
// process here, so opening a menu also shows its screen.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;
    public int totalExperience;
    private int containerCounter;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public ItemStack getMainHandItem() {
        return this.inventory.getSelectedItem();
    }

    public void giveExperiencePoints(int amount) {
        this.totalExperience += amount;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        // The counter never wraps, unlike the game's server player, whose counter cycles from 1 to
        // 100.
        int id = ++this.containerCounter;
        AbstractContainerMenu menu = provider.createMenu(id, this.inventory, this);
        if (menu == null) return OptionalInt.empty();
        this.containerMenu = menu;
        Minecraft.getInstance().showMenu(menu, this.inventory, provider.getDisplayName());
        return OptionalInt.of(id);
    }

    public void closeContainer() {
        // The game sets this back to the player's own inventory menu instead of null.
        this.containerMenu = null;
    }
}
