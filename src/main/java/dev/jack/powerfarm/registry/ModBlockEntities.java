/*
 * Creates and registers one BlockEntityType per machine. Each type is built from its block
 * entity's constructor and tied to the single block in ModBlocks that may host it. All the work
 * happens in static field initializers, which run the first time the class is touched; calling the
 * empty init() triggers that. Reading ModBlocks fields here initializes ModBlocks first, so the
 * blocks exist before the types that name them. Each type goes through register, which stores it
 * under this mod's namespace with the given name.
 */
package dev.jack.powerfarm.registry;

import dev.jack.powerfarm.PowerFarm;
import dev.jack.powerfarm.block.entity.BiogasGeneratorBlockEntity;
import dev.jack.powerfarm.block.entity.ElectricFurnaceBlockEntity;
import dev.jack.powerfarm.block.entity.ElectroApiaryBlockEntity;
import dev.jack.powerfarm.block.entity.GrowLampBlockEntity;
import dev.jack.powerfarm.block.entity.HarvesterBlockEntity;
import dev.jack.powerfarm.block.entity.LavaPumpBlockEntity;
import dev.jack.powerfarm.block.entity.LumberStationBlockEntity;
import dev.jack.powerfarm.block.entity.RanchStationBlockEntity;
import dev.jack.powerfarm.block.entity.SprinklerBlockEntity;
import dev.jack.powerfarm.block.entity.SteamGeneratorBlockEntity;
import dev.jack.powerfarm.block.entity.WaterPumpBlockEntity;
import dev.jack.powerfarm.block.entity.WaterTankBlockEntity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** All block entity types. Each lists the block(s) allowed to place it. */
public final class ModBlockEntities {

	/**
	 * The name matches the block's name in ModBlocks. Set.of holds exactly one block, so this type
	 * is valid only on a steam generator block.
	 */
	public static final BlockEntityType<SteamGeneratorBlockEntity> STEAM_GENERATOR = register("steam_generator",
			new BlockEntityType<>(SteamGeneratorBlockEntity::new, Set.of(ModBlocks.STEAM_GENERATOR)));

	public static final BlockEntityType<ElectricFurnaceBlockEntity> ELECTRIC_FURNACE = register("electric_furnace",
			new BlockEntityType<>(ElectricFurnaceBlockEntity::new, Set.of(ModBlocks.ELECTRIC_FURNACE)));

	public static final BlockEntityType<SprinklerBlockEntity> SPRINKLER = register("sprinkler",
			new BlockEntityType<>(SprinklerBlockEntity::new, Set.of(ModBlocks.SPRINKLER)));

	public static final BlockEntityType<HarvesterBlockEntity> HARVESTER = register("harvester",
			new BlockEntityType<>(HarvesterBlockEntity::new, Set.of(ModBlocks.HARVESTER)));

	public static final BlockEntityType<RanchStationBlockEntity> RANCH_STATION = register("ranch_station",
			new BlockEntityType<>(RanchStationBlockEntity::new, Set.of(ModBlocks.RANCH_STATION)));

	public static final BlockEntityType<BiogasGeneratorBlockEntity> BIOGAS_GENERATOR = register("biogas_generator",
			new BlockEntityType<>(BiogasGeneratorBlockEntity::new, Set.of(ModBlocks.BIOGAS_GENERATOR)));

	public static final BlockEntityType<ElectroApiaryBlockEntity> ELECTRO_APIARY = register("electro_apiary",
			new BlockEntityType<>(ElectroApiaryBlockEntity::new, Set.of(ModBlocks.ELECTRO_APIARY)));

	public static final BlockEntityType<WaterPumpBlockEntity> WATER_PUMP = register("water_pump",
			new BlockEntityType<>(WaterPumpBlockEntity::new, Set.of(ModBlocks.WATER_PUMP)));

	public static final BlockEntityType<WaterTankBlockEntity> WATER_TANK = register("water_tank",
			new BlockEntityType<>(WaterTankBlockEntity::new, Set.of(ModBlocks.WATER_TANK)));

	public static final BlockEntityType<LavaPumpBlockEntity> LAVA_PUMP = register("lava_pump",
			new BlockEntityType<>(LavaPumpBlockEntity::new, Set.of(ModBlocks.LAVA_PUMP)));

	public static final BlockEntityType<GrowLampBlockEntity> GROW_LAMP = register("grow_lamp",
			new BlockEntityType<>(GrowLampBlockEntity::new, Set.of(ModBlocks.GROW_LAMP)));

	public static final BlockEntityType<LumberStationBlockEntity> LUMBER_STATION = register("lumber_station",
			new BlockEntityType<>(LumberStationBlockEntity::new, Set.of(ModBlocks.LUMBER_STATION)));

	/**
	 * The private constructor means the class only holds static registrations.
	 */
	private ModBlockEntities() {
	}

	private static <T extends BlockEntity> BlockEntityType<T> register(
			String name, BlockEntityType<T> type) {
		// Registry.register returns the same type it stores, so each field holds the registered
		// instance directly.
		return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, PowerFarm.id(name), type);
	}

	/**
	 * Empty body: calling it forces class loading, which runs every field registration above.
	 */
	public static void init() {
	}
}
