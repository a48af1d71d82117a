// Stand-in for Minecraft's Cow.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cow extends AbstractCow {
    public Cow(Level level) {
        super(EntityType.COW, level);
    }
}
