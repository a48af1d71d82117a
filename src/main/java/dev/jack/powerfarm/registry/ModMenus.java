/*
 * Creates one menu type for each machine screen of the mod and registers it in the game's built-in
 * menu registry. Each constant is built during static initialization, in declaration order: a
 * constructor reference and the vanilla feature-flag set go into a new MenuType, which register
 * stores under the mod's namespaced id for the given name. None of the constants are registered
 * until the class is first touched, so the empty init method lets startup code choose that moment.
 */
package dev.jack.powerfarm.registry;

import dev.jack.powerfarm.PowerFarm;
import dev.jack.powerfarm.menu.BiogasGeneratorMenu;
import dev.jack.powerfarm.menu.ElectricFurnaceMenu;
import dev.jack.powerfarm.menu.ElectroApiaryMenu;
import dev.jack.powerfarm.menu.GrowLampMenu;
import dev.jack.powerfarm.menu.HarvesterMenu;
import dev.jack.powerfarm.menu.LavaPumpMenu;
import dev.jack.powerfarm.menu.LumberStationMenu;
import dev.jack.powerfarm.menu.RanchStationMenu;
import dev.jack.powerfarm.menu.SprinklerMenu;
import dev.jack.powerfarm.menu.SteamGeneratorMenu;
import dev.jack.powerfarm.menu.WaterPumpMenu;
import dev.jack.powerfarm.menu.WaterTankMenu;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class ModMenus {
    /**
     * The constructor reference is the factory the game calls to build the menu from a container
     * id and the player's inventory. The string becomes the path of the registry key.
     */
    public static final MenuType<SteamGeneratorMenu> STEAM_GENERATOR =
            register("steam_generator", new MenuType<>(SteamGeneratorMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<ElectricFurnaceMenu> ELECTRIC_FURNACE =
            register("electric_furnace", new MenuType<>(ElectricFurnaceMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<HarvesterMenu> HARVESTER =
            register("harvester", new MenuType<>(HarvesterMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<RanchStationMenu> RANCH_STATION =
            register("ranch_station", new MenuType<>(RanchStationMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<BiogasGeneratorMenu> BIOGAS_GENERATOR =
            register("biogas_generator", new MenuType<>(BiogasGeneratorMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<ElectroApiaryMenu> ELECTRO_APIARY =
            register("electro_apiary", new MenuType<>(ElectroApiaryMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<SprinklerMenu> SPRINKLER =
            register("sprinkler", new MenuType<>(SprinklerMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<WaterPumpMenu> WATER_PUMP =
            register("water_pump", new MenuType<>(WaterPumpMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<WaterTankMenu> WATER_TANK =
            register("water_tank", new MenuType<>(WaterTankMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<LavaPumpMenu> LAVA_PUMP =
            register("lava_pump", new MenuType<>(LavaPumpMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<GrowLampMenu> GROW_LAMP =
            register("grow_lamp", new MenuType<>(GrowLampMenu::new, FeatureFlags.VANILLA_SET));
    public static final MenuType<LumberStationMenu> LUMBER_STATION =
            register("lumber_station", new MenuType<>(LumberStationMenu::new, FeatureFlags.VANILLA_SET));

    /**
     * Private so the class, which only holds static registrations, is never instantiated.
     */
    private ModMenus() {
    }

    /**
     * Returns the instance it was given, so each field holds exactly the object stored in the
     * registry and can be compared by identity with menus the game creates.
     */
    private static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuType<T> type) {
        return Registry.register(BuiltInRegistries.MENU, PowerFarm.id(name), type);
    }

    // Calling this loads the class, which registers the menu types above.
    public static void init() {
    }
}
