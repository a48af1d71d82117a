/*
 * Registers the mod's creative inventory tab and fills it with the mod's blocks. The tab is built
 * and registered in a static initializer, so it exists once the class loads through the empty
 * init(). Its icon is the steam generator, and its entries are listed in displayItems.
 */
package dev.jack.powerfarm.registry;

import dev.jack.powerfarm.PowerFarm;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/** The single Power Farm creative tab. */
public final class ModCreativeTab {

	public static final CreativeModeTab TAB = Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, PowerFarm.id("powerfarm"),
			CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
					.title(Component.translatable("itemGroup.powerfarm"))
					.icon(() -> new ItemStack(ModBlocks.STEAM_GENERATOR))
					.displayItems((params, output) -> {
						output.accept(ModBlocks.STEAM_GENERATOR);
						// The copper cable is left out of the tab while the mod with this id is
						// loaded. The order of the accept calls sets the order of items in the
						// tab.
						if (!FabricLoader.getInstance().isModLoaded("techreborn")) {
							output.accept(ModBlocks.COPPER_CABLE);
						}
						output.accept(ModBlocks.ELECTRIC_FURNACE);
						output.accept(ModBlocks.SPRINKLER);
						output.accept(ModBlocks.HARVESTER);
						output.accept(ModBlocks.RANCH_STATION);
						output.accept(ModBlocks.BIOGAS_GENERATOR);
						output.accept(ModBlocks.ELECTRO_APIARY);
						output.accept(ModBlocks.GROW_LAMP);
						output.accept(ModBlocks.LUMBER_STATION);
						output.accept(ModBlocks.WATER_PUMP);
						output.accept(ModBlocks.WATER_TANK);
						output.accept(ModBlocks.LAVA_PUMP);
						output.accept(ModBlocks.FLUID_PIPE);
					})
					.build());

	private ModCreativeTab() {
	}

	public static void init() {
	}
}
