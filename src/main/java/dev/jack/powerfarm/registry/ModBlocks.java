/*
 * Creates every machine, pipe and cable block with its hardness, sound and rendering settings, and
 * registers each one together with a matching BlockItem. Each field initializer calls register,
 * which gives the properties their registry key, builds the block through the supplied constructor
 * reference, and adds an item of the same name that places it. Registration runs when the class is
 * first initialized, and the empty init() only forces that. Most machines pass the never predicate
 * so they don't conduct redstone, while the fluid pipe and copper cable skip both that setting and
 * the tool requirement.
 */
package dev.jack.powerfarm.registry;

import dev.jack.powerfarm.PowerFarm;
import dev.jack.powerfarm.block.BiogasGeneratorBlock;
import dev.jack.powerfarm.block.CableBlock;
import dev.jack.powerfarm.block.ElectricFurnaceBlock;
import dev.jack.powerfarm.block.ElectroApiaryBlock;
import dev.jack.powerfarm.block.FluidPipeBlock;
import dev.jack.powerfarm.block.GrowLampBlock;
import dev.jack.powerfarm.block.HarvesterBlock;
import dev.jack.powerfarm.block.LavaPumpBlock;
import dev.jack.powerfarm.block.LumberStationBlock;
import dev.jack.powerfarm.block.RanchStationBlock;
import dev.jack.powerfarm.block.SprinklerBlock;
import dev.jack.powerfarm.block.SteamGeneratorBlock;
import dev.jack.powerfarm.block.WaterPumpBlock;
import dev.jack.powerfarm.block.WaterTankBlock;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** All blocks, registered together with their BlockItems. */
public final class ModBlocks {

	/**
	 * strength sets hardness and blast resistance to the same value. requiresCorrectToolForDrops
	 * means the block drops nothing when broken without a proper tool.
	 */
	public static final Block STEAM_GENERATOR = register("steam_generator", SteamGeneratorBlock::new,
			BlockBehaviour.Properties.of().strength(3.5f).requiresCorrectToolForDrops()
					.sound(SoundType.METAL).isRedstoneConductor(ModBlocks::never));

	public static final Block ELECTRIC_FURNACE = register("electric_furnace", ElectricFurnaceBlock::new,
			BlockBehaviour.Properties.of().strength(3.5f).requiresCorrectToolForDrops()
					.sound(SoundType.METAL).isRedstoneConductor(ModBlocks::never));

	/**
	 * noOcclusion stops this block from culling the faces of neighbouring blocks; the water tank,
	 * pipe and cable use it too.
	 */
	public static final Block SPRINKLER = register("sprinkler", SprinklerBlock::new,
			BlockBehaviour.Properties.of().strength(3.0f).requiresCorrectToolForDrops()
					.sound(SoundType.METAL).noOcclusion().isRedstoneConductor(ModBlocks::never));

	public static final Block HARVESTER = register("harvester", HarvesterBlock::new,
			BlockBehaviour.Properties.of().strength(3.5f).requiresCorrectToolForDrops()
					.sound(SoundType.METAL).isRedstoneConductor(ModBlocks::never));

	public static final Block RANCH_STATION = register("ranch_station", RanchStationBlock::new,
			BlockBehaviour.Properties.of().strength(3.5f).requiresCorrectToolForDrops()
					.sound(SoundType.WOOD).isRedstoneConductor(ModBlocks::never));

	public static final Block BIOGAS_GENERATOR = register("biogas_generator", BiogasGeneratorBlock::new,
			BlockBehaviour.Properties.of().strength(3.5f).requiresCorrectToolForDrops()
					.sound(SoundType.METAL).isRedstoneConductor(ModBlocks::never));

	/**
	 * The apiary, water tank, grow lamp and lumber station omit requiresCorrectToolForDrops, like
	 * the pipe and cable, so they drop even when broken by hand.
	 */
	public static final Block ELECTRO_APIARY = register("electro_apiary", ElectroApiaryBlock::new,
			BlockBehaviour.Properties.of().strength(2.5f).sound(SoundType.WOOD)
					.isRedstoneConductor(ModBlocks::never));

	public static final Block WATER_PUMP = register("water_pump", WaterPumpBlock::new,
			BlockBehaviour.Properties.of().strength(3.0f).requiresCorrectToolForDrops()
					.sound(SoundType.METAL).isRedstoneConductor(ModBlocks::never));

	public static final Block WATER_TANK = register("water_tank", WaterTankBlock::new,
			BlockBehaviour.Properties.of().strength(2.5f).sound(SoundType.METAL)
					.noOcclusion().isRedstoneConductor(ModBlocks::never));

	public static final Block LAVA_PUMP = register("lava_pump", LavaPumpBlock::new,
			BlockBehaviour.Properties.of().strength(3.5f).requiresCorrectToolForDrops()
					.sound(SoundType.METAL).isRedstoneConductor(ModBlocks::never));

	public static final Block GROW_LAMP = register("grow_lamp", GrowLampBlock::new,
			BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.GLASS)
					.isRedstoneConductor(ModBlocks::never)
					.lightLevel(state -> state.getValue(BlockStateProperties.LIT) ? 15 : 0));

	public static final Block LUMBER_STATION = register("lumber_station", LumberStationBlock::new,
			BlockBehaviour.Properties.of().strength(3.0f).sound(SoundType.WOOD)
					.isRedstoneConductor(ModBlocks::never));

	public static final Block FLUID_PIPE = register("fluid_pipe", FluidPipeBlock::new,
			BlockBehaviour.Properties.of().strength(0.5f).sound(SoundType.COPPER).noOcclusion());

	/** Redstone-conductor predicate that always answers no. */
	private static boolean never(BlockState state, BlockGetter level, BlockPos pos) {
		return false;
	}

	public static final Block COPPER_CABLE = register("copper_cable", CableBlock::new,
			BlockBehaviour.Properties.of().strength(0.5f).sound(SoundType.COPPER).noOcclusion());

	private ModBlocks() {
	}

	private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
			BlockBehaviour.Properties props) {
		// Block properties need their registry id before construction
		ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, PowerFarm.id(name));
		// The block is registered first because the BlockItem below needs the block instance.
		Block block = Registry.register(BuiltInRegistries.BLOCK, blockKey, factory.apply(props.setId(blockKey)));
		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, PowerFarm.id(name));
		Registry.register(BuiltInRegistries.ITEM, itemKey,
				new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix()));
		return block;
	}

	/**
	 * Empty body: calling it forces class initialization, and with it every registration above.
	 */
	public static void init() {
	}
}
