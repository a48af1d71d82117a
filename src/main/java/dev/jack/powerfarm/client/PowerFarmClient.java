/*
 * Binds each of the mod's twelve menu types to the client screen that draws it, when the client
 * starts up. Fabric calls onInitializeClient once through the ClientModInitializer entry point.
 * MenuScreens.register stores a screen constructor for a menu type. When the server opens a menu
 * of that type, the client calls that constructor with the menu, the player's inventory and the
 * title. The constructor references below match that three-argument shape.
 */
package dev.jack.powerfarm.client;

import dev.jack.powerfarm.client.screen.BiogasGeneratorScreen;
import dev.jack.powerfarm.client.screen.ElectricFurnaceScreen;
import dev.jack.powerfarm.client.screen.ElectroApiaryScreen;
import dev.jack.powerfarm.client.screen.GrowLampScreen;
import dev.jack.powerfarm.client.screen.HarvesterScreen;
import dev.jack.powerfarm.client.screen.LavaPumpScreen;
import dev.jack.powerfarm.client.screen.LumberStationScreen;
import dev.jack.powerfarm.client.screen.RanchStationScreen;
import dev.jack.powerfarm.client.screen.SprinklerScreen;
import dev.jack.powerfarm.client.screen.SteamGeneratorScreen;
import dev.jack.powerfarm.client.screen.WaterPumpScreen;
import dev.jack.powerfarm.client.screen.WaterTankScreen;
import dev.jack.powerfarm.registry.ModMenus;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.gui.screens.MenuScreens;

public class PowerFarmClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Each menu type needs its own line here; a type left out has no screen to build on the
        // client when that menu is opened.
        MenuScreens.register(ModMenus.STEAM_GENERATOR, SteamGeneratorScreen::new);
        MenuScreens.register(ModMenus.ELECTRIC_FURNACE, ElectricFurnaceScreen::new);
        MenuScreens.register(ModMenus.HARVESTER, HarvesterScreen::new);
        MenuScreens.register(ModMenus.RANCH_STATION, RanchStationScreen::new);
        MenuScreens.register(ModMenus.BIOGAS_GENERATOR, BiogasGeneratorScreen::new);
        MenuScreens.register(ModMenus.ELECTRO_APIARY, ElectroApiaryScreen::new);
        MenuScreens.register(ModMenus.SPRINKLER, SprinklerScreen::new);
        MenuScreens.register(ModMenus.GROW_LAMP, GrowLampScreen::new);
        MenuScreens.register(ModMenus.LUMBER_STATION, LumberStationScreen::new);
        MenuScreens.register(ModMenus.WATER_PUMP, WaterPumpScreen::new);
        MenuScreens.register(ModMenus.LAVA_PUMP, LavaPumpScreen::new);
        MenuScreens.register(ModMenus.WATER_TANK, WaterTankScreen::new);
    }
}
