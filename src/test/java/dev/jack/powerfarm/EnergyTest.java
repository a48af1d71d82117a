/*
 * Checks generator output, the electric furnace, cable energy sharing and the energy lookup on
 * each face. Every test gets a new Launcher world and places machines by name. shiftClickIn opens
 * a machine's menu and shift-clicks stacks in from the hotbar. energy reads the UP face's storage,
 * cast to SimpleEnergyStorage so tests can set amount directly. lit reads the LIT block state, and
 * insert pushes items through a face in a committed transaction.
 */
package dev.jack.powerfarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.loader.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

import dev.jack.powerfarm.menu.BiogasGeneratorMenu;
import dev.jack.powerfarm.menu.ElectricFurnaceMenu;
import dev.jack.powerfarm.menu.SteamGeneratorMenu;

import org.junit.jupiter.api.Test;

import team.reborn.energy.api.EnergyStorage;
import team.reborn.energy.api.base.SimpleEnergyStorage;

/** Jobs 4, 5, 6, 16 and the energy half of 18: generators, the electric furnace and copper cables. */
class EnergyTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts in its own
     * world.
     */
    final Launcher game = Launcher.start();

    BlockPos place(int x, int y, int z, String name) {
        BlockPos pos = new BlockPos(x, y, z);
        game.place(pos, Launcher.block("powerfarm:" + name));
        return pos;
    }

    /** Opens the machine's menu and shift-clicks each stack in from the player's hotbar. */
    AbstractContainerMenu shiftClickIn(BlockPos pos, ItemStack... stacks) {
        game.use(pos);
        AbstractContainerMenu menu = game.player.containerMenu;
        // The hotbar is the last 9 menu slots, so this index is the hotbar slot that holds
        // inventory slot 0.
        int hotbar = menu.slots.size() - 9;
        for (ItemStack stack : stacks) {
            // Each stack replaces whatever was left in inventory slot 0 before being
            // shift-clicked, so stacks go in one at a time.
            game.player.getInventory().setItem(0, stack);
            menu.quickMoveStack(game.player, hotbar);
        }
        return menu;
    }

    Container container(BlockPos pos) {
        return (Container) game.level.getBlockEntity(pos);
    }

    SimpleEnergyStorage energy(BlockPos pos) {
        // The cast expects a SimpleEnergyStorage behind the UP face.
        return (SimpleEnergyStorage) EnergyStorage.SIDED.find(game.level, pos, Direction.UP);
    }

    boolean lit(BlockPos pos) {
        return game.level.getBlockState(pos).getValue(BlockStateProperties.LIT);
    }

    long insert(Storage<ItemVariant> storage, ItemStack stack) {
        try (Transaction tx = Transaction.openOuter()) {
            // The amount asked for is the stack's whole count, and the return value is what the
            // storage took.
            long moved = storage.insert(ItemVariant.of(stack), stack.getCount(), tx);
            tx.commit();
            return moved;
        }
    }

    /** Job 4: coal and a water bucket through the menu fill the tank, burn and make energy up to a full buffer. */
    @Test
    void steamGeneratorBurnsCoalWithWater() {
        BlockPos pos = place(0, 1, 0, "steam_generator");
        shiftClickIn(pos, new ItemStack(Items.COAL), new ItemStack(Items.WATER_BUCKET));
        SteamGeneratorMenu shown = (SteamGeneratorMenu) game.use(pos).getMenu();
        // After one tick the bucket's 1000 mB have gone in, the empty bucket sits in slot 2, the
        // coal is burning, and 1 mB made 10 E.
        game.tick(1);
        assertEquals(999, shown.getWater());
        assertEquals(10, shown.getEnergy());
        assertTrue(container(pos).getItem(2).is(Items.BUCKET));
        assertTrue(container(pos).getItem(0).isEmpty());
        assertTrue(lit(pos));
        game.tick(1);
        assertEquals(998, shown.getWater());
        assertEquals(20, shown.getEnergy());

        // The second water bucket goes to slot 1 even though the fuel slot is empty.
        shiftClickIn(pos, new ItemStack(Items.WATER_BUCKET));
        assertTrue(container(pos).getItem(1).is(Items.WATER_BUCKET), "not into the empty fuel slot");
        // Ten thousand E at 10 E a tick takes 1000 ticks and 1000 mB; 2000 mB came in from two
        // buckets, which leaves the 1000 checked below.
        game.tick(1100);
        shown = (SteamGeneratorMenu) game.use(pos).getMenu();
        game.tick(1);
        assertEquals(10_000, shown.getEnergy());
        assertEquals(1000, shown.getWater(), "water is only used while energy is made");
        assertEquals(2, container(pos).getItem(2).getCount());
        // Counting the ticks, about 1103 have passed, short of coal's 1600; the next 500 take it
        // past 1600, so the light goes out.
        assertTrue(lit(pos), "the coal still burns out its 1600 ticks");
        game.tick(500);
        assertFalse(lit(pos));
    }

    /** Job 4 and 18: piped water and lava run the generator with no fuel item; a lava bucket burns and leaves its bucket; its
     *  item faces keep each slot's rule. */
    @Test
    void steamGeneratorTakesPipedLavaAndRefusesWrongItems() {
        BlockPos pos = place(0, 1, 0, "steam_generator");
        Storage<FluidVariant> pipe = FluidStorage.SIDED.find(game.level, pos, Direction.NORTH);
        try (Transaction tx = Transaction.openOuter()) {
            // 81,000 droplets is 1000 mB of water; 810 is 10 mB of lava.
            assertEquals(81_000, pipe.insert(FluidVariant.of(Fluids.WATER), 81_000, tx));
            assertEquals(810, pipe.insert(FluidVariant.of(Fluids.LAVA), 810, tx));
            tx.commit();
        }
        // The 10 mB of lava burns for 200 ticks at 10 E each, which gives the 2000 E checked after
        // ten extra idle ticks.
        game.tick(199);
        assertTrue(lit(pos));
        game.tick(1);
        assertFalse(lit(pos));
        game.tick(10);
        assertEquals(2000, energy(pos).getAmount());

        Storage<ItemVariant> face = ItemStorage.SIDED.find(game.level, pos, Direction.UP);
        assertEquals(1, insert(face, new ItemStack(Items.LAVA_BUCKET)));
        game.tick(1);
        assertTrue(lit(pos));
        assertTrue(container(pos).getItem(2).is(Items.BUCKET), "the burnt lava bucket leaves its bucket");
        // Raw iron fits no slot, so the face takes none.
        assertEquals(0, insert(face, new ItemStack(Items.RAW_IRON)));
        assertEquals(1, insert(face, new ItemStack(Items.WATER_BUCKET)));
        assertTrue(container(pos).getItem(0).isEmpty(), "a water bucket is no fuel");
        assertTrue(container(pos).getItem(1).is(Items.WATER_BUCKET));
        // Slot 1 already holds a water bucket and buckets do not stack, so a second one is
        // refused.
        assertEquals(0, insert(face, new ItemStack(Items.WATER_BUCKET)));
        assertEquals(2, insert(face, new ItemStack(Items.COAL, 2)));
        assertEquals(2, container(pos).getItem(0).getCount());
    }

    /** Job 16: a burning generator shares its energy evenly over cables between two furnaces; a full one gets none. */
    @Test
    void cablesShareEnergyEvenly() {
        // The near furnace touches the cable at (2,1,0) and the far one touches (2,1,1), so both
        // share one network.
        BlockPos generator = place(0, 1, 0, "steam_generator");
        place(1, 1, 0, "copper_cable");
        place(2, 1, 0, "copper_cable");
        place(2, 1, 1, "copper_cable");
        BlockPos near = place(3, 1, 0, "electric_furnace");
        BlockPos far = place(2, 1, 2, "electric_furnace");
        shiftClickIn(generator, new ItemStack(Items.COAL), new ItemStack(Items.WATER_BUCKET));
        // Ten ticks make 100 E, split 50 and 50, with nothing left in the generator.
        game.tick(10);
        assertEquals(50, energy(near).getAmount());
        assertEquals(50, energy(far).getAmount());
        assertEquals(0, energy(generator).getAmount());

        // With the far furnace full at 2000, this tick's whole 10 E go to the near one.
        energy(far).amount = 2000;
        game.tick(1);
        assertEquals(60, energy(near).getAmount(), "the whole 10 E goes to the furnace with room");
        assertEquals(2000, energy(far).getAmount());

    }

    /** Job 16 rules: shares round down with the remainder kept, each move is capped by the rates, fewer units than
     *  receivers go to the first, the walk passes cables and machines but stops at other blocks. */
    @Test
    void cableSharesRoundAndWalk() {
        BlockPos generator = place(0, 1, 0, "biogas_generator");
        place(1, 1, 0, "copper_cable");
        // Furnace b touches only furnace a, so it is reached through a machine; c hangs off the
        // cable's side.
        BlockPos a = place(2, 1, 0, "electric_furnace");
        BlockPos b = place(3, 1, 0, "electric_furnace");
        BlockPos c = place(1, 1, 1, "electric_furnace");
        // The dirt between the cable and the cut furnace stops the walk, so the cut furnace gets
        // nothing.
        game.level.setBlock(new BlockPos(1, 1, -1), Blocks.DIRT.defaultBlockState(), 3);
        BlockPos cut = place(1, 1, -2, "electric_furnace");
        energy(generator).amount = 10;
        // 10 E over 3 receivers gives 3 each and keeps 1 in the generator.
        game.tick(1);
        for (BlockPos furnace : new BlockPos[] {a, b, c}) assertEquals(3, energy(furnace).getAmount());
        assertEquals(1, energy(generator).getAmount(), "10 over 3 keeps 1");
        // The 1 E left is fewer than the receivers, so it goes to the first one and all 10 E are
        // accounted for.
        game.tick(1);
        assertEquals(0, energy(generator).getAmount());
        assertEquals(10, energy(a).getAmount() + energy(b).getAmount() + energy(c).getAmount());

        energy(generator).amount = 1000;
        game.tick(1);
        // Each of the 3 receivers gets at most 32 E, so 1000 falls to 904.
        assertEquals(1000 - 3 * 32, energy(generator).getAmount(), "32 E a move at most");
        assertEquals(0, energy(cut).getAmount());
    }

    /** Jobs 4, 5, 6 rules: a full buffer takes no new fuel, a full output slot or short energy holds the work. */
    @Test
    void fullBufferOrOutputHoldsWork() {
        BlockPos steam = place(0, 1, 0, "steam_generator");
        BlockPos biogas = place(3, 1, 0, "biogas_generator");
        BlockPos furnace = place(6, 1, 0, "electric_furnace");
        container(steam).setItem(0, new ItemStack(Items.COAL));
        container(steam).setItem(1, new ItemStack(Items.WATER_BUCKET));
        // Sixteen buckets fill slot 2, so the empty bucket from the water bucket would have
        // nowhere to go.
        container(steam).setItem(2, new ItemStack(Items.BUCKET, 16));
        energy(steam).amount = 10_000;
        container(biogas).setItem(0, new ItemStack(Items.WHEAT));
        energy(biogas).amount = 10_000;
        container(furnace).setItem(0, new ItemStack(Items.RAW_IRON));
        container(furnace).setItem(1, new ItemStack(Items.IRON_INGOT, 64));
        energy(furnace).amount = 500;
        ElectricFurnaceMenu shown = (ElectricFurnaceMenu) game.use(furnace).getMenu();
        // Full buffers and a full output slot mean no fuel is used, nothing lights, and the
        // furnace keeps its 500 E.
        game.tick(20);
        assertTrue(container(steam).getItem(1).is(Items.WATER_BUCKET), "no room for the empty bucket");
        assertEquals(1, container(steam).getItem(0).getCount());
        assertEquals(1, container(biogas).getItem(0).getCount());
        assertFalse(lit(steam) || lit(biogas) || lit(furnace));
        assertEquals(500, energy(furnace).getAmount());

        container(furnace).removeItem(1, 64);
        energy(furnace).amount = 7;
        game.tick(5);
        // At 4 E a tick, 7 E pays for one tick and leaves 3; one tick of a 100-tick smelt shows as
        // 0.01.
        assertEquals(0.01F, shown.getProgress(), "4 E a tick: 7 E pay for one tick");
        assertEquals(3, energy(furnace).getAmount());
    }

    /** Job 5: two raw iron and 500 E give an ingot after 100 ticks for 400 E; short energy holds, no recipe resets. */
    @Test
    void electricFurnaceSmeltsRawIron() {
        BlockPos pos = place(0, 1, 0, "electric_furnace");
        AbstractContainerMenu menu = shiftClickIn(pos, new ItemStack(Items.RAW_IRON, 2));
        ElectricFurnaceMenu shown = (ElectricFurnaceMenu) game.use(pos).getMenu();
        energy(pos).amount = 500;
        // Fifty ticks at 4 E each use 200 E and reach half of the 100-tick smelt.
        game.tick(50);
        assertTrue(lit(pos));
        assertEquals(0.5F, shown.getProgress());
        game.tick(50);
        assertTrue(container(pos).getItem(1).is(Items.IRON_INGOT));
        assertEquals(1, container(pos).getItem(0).getCount());
        // One smelt costs 100 ticks × 4 E = 400 E, which leaves 100.
        assertEquals(100, energy(pos).getAmount());

        game.tick(40);
        // The remaining 100 E pay for 25 ticks, so progress stops at 0.25 and the energy is empty.
        assertEquals(0.25F, shown.getProgress(), "25 ticks of energy left, then progress holds");
        assertEquals(0, energy(pos).getAmount());
        assertEquals(1, container(pos).getItem(1).getCount());

        // Coal has no recipe in this furnace, so progress drops to 0 and the light goes out.
        menu.slots.get(0).set(new ItemStack(Items.COAL));
        game.tick(1);
        assertEquals(0F, shown.getProgress());
        assertFalse(lit(pos));
    }

    /** Job 6: a compostable burns round(chance × 800) ticks at 5 E a tick, sent over a cable to a furnace. */
    @Test
    void biogasGeneratorBurnsCompostables() {
        BlockPos pos = place(0, 1, 0, "biogas_generator");
        place(1, 1, 0, "copper_cable");
        BlockPos furnace = place(2, 1, 0, "electric_furnace");
        AbstractContainerMenu menu = shiftClickIn(pos, new ItemStack(Items.COAL), new ItemStack(Items.WHEAT_SEEDS));
        // Coal is refused, so the seeds land in slot 0.
        assertTrue(menu.slots.get(0).getItem().is(Items.WHEAT_SEEDS), "coal is not compostable");
        BiogasGeneratorMenu shown = (BiogasGeneratorMenu) game.use(pos).getMenu();
        game.tick(1);
        // Seeds have a 0.3 compost chance, so they burn 240 ticks; after one tick 239/240 of the
        // burn is left.
        assertEquals(239F / 240, shown.getBurnProgress());
        assertTrue(lit(pos));
        game.tick(239);
        assertFalse(lit(pos));
        // All 240 ticks × 5 E = 1200 E have passed over the cable to the furnace.
        assertEquals(1200, energy(furnace).getAmount());
        assertEquals(0, energy(pos).getAmount());

        Storage<ItemVariant> face = ItemStorage.SIDED.find(game.level, pos, Direction.NORTH);
        assertEquals(0, insert(face, new ItemStack(Items.RAW_IRON)));
        assertEquals(1, insert(face, new ItemStack(Items.WHEAT)));
        game.tick(1);
        // Wheat has a 0.65 compost chance, which gives 520 ticks.
        assertEquals(519F / 520, ((BiogasGeneratorMenu) game.use(pos).getMenu()).getBurnProgress());
    }

    /** Job 18: EnergyStorage.SIDED reaches the 8 powered machines on every face; generators only give, consumers only take. */
    @Test
    void energyLookupDirections() {
        int x = 0;
        for (String name : StartTest.POWERED) {
            BlockPos pos = place(x += 3, 1, 0, name);
            boolean generator = name.endsWith("generator");
            for (Direction side : Direction.values()) {
                EnergyStorage storage = EnergyStorage.SIDED.find(game.level, pos, side);
                // Energy is reset to 100 on every face, and because the transaction is never
                // committed, each face starts from the same state.
                energy(pos).amount = 100;
                try (Transaction tx = Transaction.openOuter()) {
                    // A generator takes nothing in and gives energy out, while a consumer does the
                    // reverse.
                    assertEquals(generator, storage.insert(50, tx) == 0, name);
                    assertEquals(generator, storage.extract(50, tx) > 0, name);
                    assertEquals(!generator, storage.supportsInsertion(), name);
                    assertEquals(generator, storage.supportsExtraction(), name);
                }
            }
        }
    }
}
