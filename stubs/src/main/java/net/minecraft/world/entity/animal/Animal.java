// Stand-in for Minecraft's Animal: age (negative while a baby), love and food.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends LivingEntity {
    private int age;
    private int inLove;

    protected Animal(EntityType<?> type, Level level) {
        super(type, level);
    }

    public abstract boolean isFood(ItemStack stack);

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public boolean isBaby() {
        return this.age < 0;
    }

    public boolean canFallInLove() {
        return this.inLove <= 0;
    }

    /**
     * inLove never counts down in this stub, so the animal stays in love; Minecraft lowers it each
     * tick.
     */
    public void setInLove(Player player) {
        this.inLove = 600;
    }

    public boolean isInLove() {
        return this.inLove > 0;
    }
}
