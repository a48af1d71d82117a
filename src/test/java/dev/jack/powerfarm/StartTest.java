/*
 * Checks what the mod's start-up leaves behind. Each block and its block item share an id, each
 * machine also has a block entity type and a menu type, and the creative tab exists. Machines are
 * then placed 3 blocks apart and probed through Fabric's sided energy and fluid lookups on the top
 * face. A lookup must find storage exactly for the machines listed in POWERED or FLUID. The second
 * test opens every machine's screen and matches the screen class name and menu type to the machine
 * id.
 */
package dev.jack.powerfarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.loader.Launcher;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

import team.reborn.energy.api.EnergyStorage;

/** Jobs 1 and 2: the mod's start and client start, run by the launcher from fabric.mod.json. */
class StartTest {
    /**
     * The twelve blocks with block entities and screens; GuiTest walks them in this same order.
     * fluid_pipe and copper_cable are left out.
     */
    static final List<String> MACHINES = List.of("steam_generator", "electric_furnace", "sprinkler", "harvester",
            "ranch_station", "biogas_generator", "electro_apiary", "water_pump", "water_tank", "lava_pump", "grow_lamp",
            "lumber_station");
    /**
     * Machines that must expose energy on the top face; every other machine in MACHINES must
     * expose none there.
     */
    static final List<String> POWERED = List.of("steam_generator", "electric_furnace", "harvester", "ranch_station",
            "biogas_generator", "electro_apiary", "grow_lamp", "lumber_station");
    /**
     * Machines that must expose fluid storage on the top face; all others in MACHINES must not.
     */
    static final List<String> FLUID = List.of("sprinkler", "steam_generator", "water_pump", "water_tank", "lava_pump");

    @Test
    void startRegistersContentAndLookups() {
        Launcher game = Launcher.start();
        for (String name : List.of("steam_generator", "electric_furnace", "sprinkler", "harvester", "ranch_station",
                "biogas_generator", "electro_apiary", "water_pump", "water_tank", "lava_pump", "grow_lamp",
                "lumber_station", "fluid_pipe", "copper_cable")) {
            Block block = BuiltInRegistries.BLOCK.getValue(PowerFarm.id(name));
            assertNotNull(block, name);
            // The cast requires each item to be a BlockItem; any other item type fails with
            // ClassCastException.
            assertEquals(block, ((BlockItem) BuiltInRegistries.ITEM.getValue(PowerFarm.id(name))).getBlock());
        }
        for (String name : MACHINES) {
            assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(PowerFarm.id(name)), name);
            assertNotNull(BuiltInRegistries.MENU.getValue(PowerFarm.id(name)), name);
        }
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(PowerFarm.id("powerfarm")));

        int x = 0;
        for (String name : MACHINES) {
            BlockPos pos = new BlockPos(x += 3, 1, 0);
            game.place(pos, Launcher.block("powerfarm:" + name));
            // Only the UP face is probed, so a machine that exposed storage on other faces only
            // would count as having none.
            boolean powered = EnergyStorage.SIDED.find(game.level, pos, Direction.UP) != null;
            boolean fluid = FluidStorage.SIDED.find(game.level, pos, Direction.UP) != null;
            assertEquals(POWERED.contains(name), powered, name);
            assertEquals(FLUID.contains(name), fluid, name);
        }
    }

    /** Each machine placed gets its block entity, unlit, ticks on the server and opens its screen. */
    @Test
    void clientStartPairsEveryMenuWithItsScreen() {
        Launcher game = Launcher.start();
        int x = 0;
        for (String name : MACHINES) {
            BlockPos pos = new BlockPos(x += 3, 1, 0);
            BlockState state = game.place(pos, Launcher.block("powerfarm:" + name));
            // A freshly placed machine must start with LIT false.
            assertFalse(state.getValue(BlockStateProperties.LIT), name);
            BlockEntity machine = game.level.getBlockEntity(pos);
            assertEquals(BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(PowerFarm.id(name)), machine.getType());
            assertNotNull(((EntityBlock) state.getBlock()).getTicker(game.level, state, machine.getType()), name);
            AbstractContainerScreen<?> screen = game.use(pos);
            assertNotNull(screen, name);
            // Builds the expected screen class name from the id: underscores are dropped and
            // "screen" is appended, compared case-insensitively. So steam_generator must open a
            // class named SteamGeneratorScreen.
            String expected = name.replace("_", "").toLowerCase() + "screen";
            assertEquals(expected, screen.getClass().getSimpleName().toLowerCase());
            assertEquals(BuiltInRegistries.MENU.getValue(PowerFarm.id(name)), screen.getMenu().getType());
        }
    }
}
