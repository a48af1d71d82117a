// Stand-in for Minecraft's LivingEntity: health, age, damage and death.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 10.0F;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return this.health;
    }

    public boolean isBaby() {
        return false;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && this.health > 0;
    }

    /**
     * Health drops by the full amount, with no armor or invulnerability time, unlike Minecraft.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive()) return false;
        this.health -= amount;
        if (this.health <= 0) discard();
        return true;
    }
}
