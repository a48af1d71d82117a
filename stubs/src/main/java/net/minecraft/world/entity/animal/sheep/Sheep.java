// Stand-in for Minecraft's Sheep: eats wheat; shearing drops 1 to 3 white wool and leaves it sheared.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Sheep extends Animal implements Shearable {
    private boolean sheared;

    public Sheep(Level level) {
        super(EntityType.SHEEP, level);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.WHEAT);
    }

    public boolean isSheared() {
        return this.sheared;
    }

    @Override
    public boolean readyForShearing() {
        return isAlive() && !this.sheared && !isBaby();
    }

    @Override
    public void shear(ServerLevel level, SoundSource source, ItemStack shears) {
        // Always drops white wool, with no sound and the shears unused; Minecraft drops the
        // sheep's own colour from its loot table and plays a sound.
        this.sheared = true;
        int count = 1 + level.getRandom().nextInt(3);
        level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), new ItemStack(Items.WHITE_WOOL, count)));
    }
}
