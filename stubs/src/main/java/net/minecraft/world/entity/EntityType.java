// Stand-in for Minecraft's EntityType: the kind of an entity.
package net.minecraft.world.entity;

/**
 * Holds just five kinds, known by name only, without Minecraft's factories or sizes.
 */
public record EntityType<T extends Entity>(String name) {
    public static final EntityType<net.minecraft.world.entity.animal.cow.Cow> COW = new EntityType<>("cow");
    public static final EntityType<net.minecraft.world.entity.animal.sheep.Sheep> SHEEP = new EntityType<>("sheep");
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = new EntityType<>("item");
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = new EntityType<>("experience_orb");
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>("player");
}
