/*
 * Tests the pumps, pipes, water tank, sprinkler and steam generator by placing blocks with place
 * or set, ticking, and checking water amounts, pipe FLUID values, LIT states and storage results.
 * Pumps need two source blocks beside them, which pumpBetween sets at x = -1 and x = 1 around (0,
 * 1, 0). storage goes through the public sided fluid lookup from the top, as another mod would.
 * Its amounts are in droplets, 81 to a millibucket, while getWater reports whole millibuckets.
 */
package dev.jack.powerfarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jack.powerfarm.block.FluidPipeBlock;
import dev.jack.powerfarm.block.FluidPipeBlock.PipeFluid;
import dev.jack.powerfarm.block.entity.MachineBlockEntity;
import dev.jack.powerfarm.menu.SteamGeneratorMenu;
import dev.jack.powerfarm.menu.WaterTankMenu;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.loader.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

/** Jobs 7, 13, 14, 15, 17 and the fluid half of 18: pumps, pipes, water tank, sprinkler. */
class FluidTest {
    static final FluidVariant WATER = FluidVariant.of(Fluids.WATER);
    static final FluidVariant LAVA = FluidVariant.of(Fluids.LAVA);

    /**
     * JUnit makes a new instance per test method by default, so each test starts from its own
     * fresh game.
     */
    Launcher game = Launcher.start();

    BlockState place(int x, int y, int z, String name) {
        // Returns the state left after placing; the connection test reads pipe links from it
        // directly.
        return game.place(new BlockPos(x, y, z), Launcher.block("powerfarm:" + name));
    }

    MachineBlockEntity machine(int x, int y, int z) {
        return (MachineBlockEntity) game.level.getBlockEntity(new BlockPos(x, y, z));
    }

    PipeFluid pipe(int x, int y, int z) {
        // Throws if the block there is not a fluid pipe.
        return game.level.getBlockState(new BlockPos(x, y, z)).getValue(FluidPipeBlock.FLUID);
    }

    boolean lit(int x, int y, int z) {
        return game.level.getBlockState(new BlockPos(x, y, z)).getValue(BlockStateProperties.LIT);
    }

    void set(int x, int y, int z, BlockState state) {
        // A raw setBlock with flag 3. Neighbours are still updated, which the pipe-connection test
        // relies on.
        game.level.setBlock(new BlockPos(x, y, z), state, 3);
    }

    /** A pump at (0,1,0) between two sources of the given liquid. */
    void pumpBetween(Block liquid, String pump) {
        set(-1, 1, 0, liquid.defaultBlockState());
        set(1, 1, 0, liquid.defaultBlockState());
        place(0, 1, 0, pump);
    }

    Storage<FluidVariant> storage(int x, int y, int z) {
        // Returns null where nothing exposes a fluid storage, as asserted for the removed
        // sprinkler.
        return FluidStorage.SIDED.find(game.level, new BlockPos(x, y, z), Direction.UP);
    }

    /** Jobs 13 and 7: a water pump between two sources feeds a sprinkler over wheat through pipes. */
    @Test
    void waterPumpWatersFarmlandThroughPipes() {
        set(0, 0, 3, Blocks.FARMLAND.defaultBlockState());
        set(0, 1, 3, Blocks.WHEAT.defaultBlockState());
        pumpBetween(Blocks.WATER, "water_pump");
        place(0, 2, 0, "fluid_pipe");
        place(0, 3, 0, "fluid_pipe");
        place(0, 3, 1, "fluid_pipe");
        place(0, 3, 2, "sprinkler");

        // After one tick the pump's 10 mB have all reached the sprinkler, lighting the pump and
        // painting the pipes water.
        game.tick(1);
        assertEquals(10, machine(0, 1, 0).getWater() + machine(0, 3, 2).getWater());
        assertEquals(10, machine(0, 3, 2).getWater());
        assertTrue(lit(0, 1, 0));
        assertEquals(PipeFluid.WATER, pipe(0, 2, 0));
        assertEquals(PipeFluid.WATER, pipe(0, 3, 1));
        game.tick(39);
        // After 40 ticks 400 mB were pumped. The sprinkler has used 10 of them, watering the
        // farmland to full moisture 7 with 20 splash particles.
        assertEquals(400 - 10, machine(0, 3, 2).getWater());
        assertEquals(7, game.level.getBlockState(new BlockPos(0, 0, 3)).getValue(BlockStateProperties.MOISTURE));
        assertTrue(lit(0, 3, 2));
        assertEquals(20, game.level.particlesSent.get(ParticleTypes.SPLASH));

        // Flowing water is no source: one source is left and nothing is pumped.
        set(1, 1, 0, Blocks.WATER.defaultBlockState().setValue(BlockStateProperties.LEVEL, 1));
        // With one source left the pump stops: it goes dark and the total stays at 390.
        game.tick(1);
        assertFalse(lit(0, 1, 0));
        assertEquals(390, machine(0, 3, 2).getWater() + machine(0, 1, 0).getWater());
    }

    /** Job 14: a lava pump feeds a steam generator through pipes it paints; a water pipe takes no lava. */
    @Test
    void lavaPumpFuelsSteamGenerator() {
        pumpBetween(Blocks.LAVA, "lava_pump");
        place(0, 2, 0, "fluid_pipe");
        place(0, 2, 1, "fluid_pipe");
        place(0, 2, 2, "steam_generator");
        // A pipe forced to WATER under the pump, with a generator below it, checks that lava does
        // not enter a pipe of another fluid.
        BlockState waterPipe = place(0, 0, 0, "fluid_pipe").setValue(FluidPipeBlock.FLUID, PipeFluid.WATER);
        set(0, 0, 0, waterPipe);
        place(0, -1, 0, "steam_generator");

        game.tick(10);
        assertTrue(lit(0, 1, 0));
        assertEquals(PipeFluid.LAVA, pipe(0, 2, 0));
        assertEquals(PipeFluid.LAVA, pipe(0, 2, 1));
        assertEquals(PipeFluid.WATER, pipe(0, 0, 0));
        // Opening the screen and ticking once lets the client menu receive the synced fuel: 22 for
        // the fed generator, 0 for the one behind the water pipe.
        game.use(new BlockPos(0, 2, 2));
        game.tick(1);
        assertEquals(22, ((SteamGeneratorMenu) game.player.containerMenu.clientMenu).getLavaFuel());
        game.use(new BlockPos(0, -1, 0));
        game.tick(1);
        assertEquals(0, ((SteamGeneratorMenu) game.player.containerMenu.clientMenu).getLavaFuel());
    }

    /** Job 15: buckets in and out, the 15-bit sync above 32767, tanks skip tanks but pumps fill them. */
    @Test
    void waterTankBucketsScreenAndPushing() {
        place(0, 1, 0, "water_tank");
        MachineBlockEntity tank = machine(0, 1, 0);
        AbstractContainerScreen<?> screen = game.use(new BlockPos(0, 1, 0));
        Container slots = (Container) tank;
        // A water bucket in slot 0 adds 1000 mB and leaves an empty bucket in slot 1. An empty
        // bucket takes the 1000 back out.
        slots.setItem(0, new ItemStack(Items.WATER_BUCKET));
        game.tick(1);
        assertEquals(1000, tank.getWater());
        assertTrue(slots.getItem(1).is(Items.BUCKET));
        assertTrue(lit(0, 1, 0));
        slots.setItem(1, ItemStack.EMPTY);
        slots.setItem(0, new ItemStack(Items.BUCKET));
        game.tick(1);
        assertEquals(0, tank.getWater());
        assertTrue(slots.getItem(1).is(Items.WATER_BUCKET));
        assertFalse(lit(0, 1, 0));

        // 40000 does not fit in 15 bits (max 32767), yet the menu must read it back exactly.
        tank.addWater(40000);
        game.tick(1);
        assertEquals(40000, ((WaterTankMenu) screen.getMenu()).getWater());
        // The screen centre less half the 176 by 166 panel, plus (70, 40), points at the spot
        // whose tooltip shows the amount and the 64000 mB capacity.
        var frame = game.frame(Minecraft.WIDTH / 2 - 88 + 70, Minecraft.HEIGHT / 2 - 83 + 40);
        assertEquals("40000 / 64000 mB", frame.tooltip);

        // A second tank beside it gets nothing from the first, a sprinkler 100 a tick, and a pump fills the tank.
        place(1, 1, 0, "water_tank");
        place(0, 2, 0, "sprinkler");
        // Over 5 ticks the neighbouring tank gets nothing, while the sprinkler above takes 100 mB
        // a tick: 500.
        game.tick(5);
        assertEquals(0, machine(1, 1, 0).getWater());
        assertEquals(500, machine(0, 2, 0).getWater());
        set(2, 1, -1, Blocks.WATER.defaultBlockState());
        set(2, 1, 1, Blocks.WATER.defaultBlockState());
        // The new pump gives 10 mB a tick to the second tank: 30 after 3 ticks.
        place(2, 1, 0, "water_pump");
        game.tick(3);
        assertEquals(30, machine(1, 1, 0).getWater());
    }

    /** Job 18 (fluids): which side of each storage other mods reach, whole-mB rounding, aborts. */
    @Test
    void fluidStorageLookupForOtherMods() {
        pumpBetween(Blocks.WATER, "water_pump");
        // Ten ticks with no receiver leave 100 mB in the pump.
        game.tick(10);
        place(5, 1, 0, "lava_pump");
        place(7, 1, 0, "sprinkler");
        place(9, 1, 0, "water_tank");
        place(11, 1, 0, "steam_generator");
        Storage<FluidVariant> pump = storage(0, 1, 0);
        // The outer transaction is never committed, so closing it rolls every change back, as the
        // asserts after the block check.
        try (Transaction tx = Transaction.openOuter()) {
            assertFalse(pump.supportsInsertion());
            assertFalse(storage(5, 1, 0).supportsInsertion());
            assertEquals(0, pump.insert(WATER, 8100, tx));
            // 40 * 81 + 80 droplets is just under 41 mB. Only whole millibuckets move, so 40 mB
            // (3240 droplets) come out and 60 remain.
            assertEquals(40 * 81, pump.extract(WATER, 40 * 81 + 80, tx));
            assertFalse(storage(7, 1, 0).supportsExtraction());
            assertEquals(0, storage(7, 1, 0).extract(WATER, 81, tx));
            // 200 droplets round down to 2 mB, which is 162 droplets.
            assertEquals(162, storage(7, 1, 0).insert(WATER, 200, tx));
            assertEquals(0, storage(7, 1, 0).insert(LAVA, 810, tx));
            // 810 droplets in is 10 mB and 243 out is 3 mB, leaving 7.
            assertEquals(810, storage(9, 1, 0).insert(WATER, 810, tx));
            assertEquals(243, storage(9, 1, 0).extract(WATER, 243, tx));
            // The steam generator accepts both water and lava: 10 mB and 20 mB here.
            assertEquals(810, storage(11, 1, 0).insert(WATER, 810, tx));
            assertEquals(1620, storage(11, 1, 0).insert(LAVA, 1620, tx));
            assertEquals(60, machine(0, 1, 0).getWater());
            assertEquals(2, machine(7, 1, 0).getWater());
            assertEquals(7, machine(9, 1, 0).getWater());
        }
        assertEquals(100, machine(0, 1, 0).getWater());
        assertEquals(0, machine(7, 1, 0).getWater());
        assertEquals(0, machine(9, 1, 0).getWater());
        assertEquals(0, machine(11, 1, 0).getWater());
        game.use(new BlockPos(11, 1, 0));
        game.tick(1);
        assertEquals(0, ((SteamGeneratorMenu) game.player.containerMenu.clientMenu).getLavaFuel());
    }

    /** Rules of the network: full receivers, no receivers, incompatible pipes, the 256-pipe cap. */
    @Test
    void networkRules() {
        pumpBetween(Blocks.WATER, "water_pump");
        place(0, 2, 0, "fluid_pipe");
        place(0, 3, 0, "sprinkler");
        // 4000 mB fills the sprinkler, so the pump keeps its 10 mB a tick: 20 after 2 ticks.
        machine(0, 3, 0).addWater(4000);
        game.tick(2);
        assertEquals(20, machine(0, 1, 0).getWater()); // a full sprinkler takes nothing
        set(0, 3, 0, Blocks.AIR.defaultBlockState());
        game.tick(20);
        // With the sprinkler gone, 20 ticks add 200, and the pipe keeps its water paint.
        assertEquals(220, machine(0, 1, 0).getWater()); // no receiver at all
        assertEquals(PipeFluid.WATER, pipe(0, 2, 0));

        // A lava pipe in the way: water does not pass it nor repaint it.
        set(0, 2, 0, pipeState(PipeFluid.LAVA));
        place(0, 3, 0, "sprinkler");
        // The lava pipe blocks the water and stays lava, and the pump rises to 230.
        game.tick(1);
        assertEquals(PipeFluid.LAVA, pipe(0, 2, 0));
        assertEquals(0, machine(0, 3, 0).getWater());

        // 256 pipes are walked, the 257th is not; at most 100 mB a tick leave the pump.
        set(0, 2, 0, Blocks.AIR.defaultBlockState());
        // 257 pipes at y = 0 from z = 0, starting right under the pump. The pipe at z = 255 is the
        // 256th and the last one reached.
        for (int z = 0; z <= 256; z++) place(0, 0, z, "fluid_pipe");
        place(0, -1, 255, "sprinkler");
        place(0, -1, 256, "sprinkler");
        game.tick(1);
        assertEquals(PipeFluid.WATER, pipe(0, 0, 255));
        assertEquals(PipeFluid.EMPTY, pipe(0, 0, 256));
        assertEquals(100, machine(0, -1, 255).getWater());
        // The pump had 230, makes 10 and sends 100 to the reachable sprinkler: 140.
        assertEquals(140, machine(0, 1, 0).getWater());
        assertEquals(0, machine(0, -1, 256).getWater());
    }

    BlockState pipeState(PipeFluid fluid) {
        return Launcher.block("powerfarm:fluid_pipe").defaultBlockState().setValue(FluidPipeBlock.FLUID, fluid);
    }

    /** Job 17: a pipe connects to pipes that share its fluid and to fluid storages, recomputed on change. */
    @Test
    void pipeConnections() {
        place(0, 1, 0, "water_pump");
        place(0, 1, 2, "sprinkler");
        BlockState pipe = place(0, 1, 1, "fluid_pipe");
        // NORTH faces the pump and SOUTH the sprinkler; nothing is above yet.
        assertTrue(pipe.getValue(FluidPipeBlock.CONNECTIONS.get(Direction.NORTH)));
        assertTrue(pipe.getValue(FluidPipeBlock.CONNECTIONS.get(Direction.SOUTH)));
        assertFalse(pipe.getValue(FluidPipeBlock.CONNECTIONS.get(Direction.UP)));

        place(0, 2, 1, "fluid_pipe");
        set(1, 1, 1, pipeState(PipeFluid.LAVA));
        // A pipe above, a lava pipe east and a harvester west. The harvester offers no fluid
        // storage, so WEST stays off, while the lava pipe links to this pipe before it is painted.
        place(-1, 1, 1, "harvester");
        BlockState now = game.level.getBlockState(new BlockPos(0, 1, 1));
        assertTrue(now.getValue(FluidPipeBlock.CONNECTIONS.get(Direction.UP)));
        assertTrue(now.getValue(FluidPipeBlock.CONNECTIONS.get(Direction.EAST)));
        assertFalse(now.getValue(FluidPipeBlock.CONNECTIONS.get(Direction.WEST)));

        set(0, 1, 1, now.setValue(FluidPipeBlock.FLUID, PipeFluid.WATER));
        // Painting this pipe water makes the lava pipe drop its WEST link.
        assertFalse(game.level.getBlockState(new BlockPos(1, 1, 1)).getValue(FluidPipeBlock.CONNECTIONS.get(Direction.WEST)));
        set(0, 1, 2, Blocks.AIR.defaultBlockState());
        // Removing the sprinkler clears SOUTH, and the lookup there finds no storage.
        assertFalse(game.level.getBlockState(new BlockPos(0, 1, 1)).getValue(FluidPipeBlock.CONNECTIONS.get(Direction.SOUTH)));
        assertNull(storage(0, 1, 2));
    }
}
