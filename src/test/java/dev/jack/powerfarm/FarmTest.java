/*
 * Places each farm machine in a fresh game from Launcher.start(), fills its energy buffer,
 * advances ticks and asserts on blocks, entities, slots and remaining energy. The static helpers
 * share one convention: the machine sits at AT, and energy, storage and lit all read the block at
 * AT, so a test must call machine before using them. The energy figures in the asserts are the
 * test's own accounting: the start amount less the per-action costs it expects. A change to a
 * machine's cost or cycle length therefore shows up as a mismatched number.
 */
package dev.jack.powerfarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.loader.Launcher;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.Test;

import dev.jack.powerfarm.block.entity.MachineBlockEntity;
import dev.jack.powerfarm.menu.RanchStationMenu;
import team.reborn.energy.api.EnergyStorage;
import team.reborn.energy.api.base.SimpleEnergyStorage;

/** Jobs 8 to 12: the farm machines, placed and powered in the stand-in world. */
class FarmTest {
    /**
     * Every helper that reads energy, the buffer or the lit state looks at this spot, so each game
     * keeps its one machine here.
     */
    static final BlockPos AT = new BlockPos(0, 1, 0);

    /** Places a machine at AT and inserts energy as another mod would, 32 a call. */
    static Container machine(Launcher game, String name, long energy) {
        game.place(AT, Launcher.block("powerfarm:" + name));
        EnergyStorage storage = EnergyStorage.SIDED.find(game.level, AT, Direction.UP);
        // Fills the buffer in chunks of at most 32, each in its own committed outer transaction.
        // For example, 2000 takes 62 calls of 32 and one of 16. An energy of 0 skips the loop.
        for (long left = energy; left > 0; ) {
            try (Transaction transaction = Transaction.openOuter()) {
                // insert returns what was accepted, so left counts down by the accepted amount,
                // not by the offer.
                left -= storage.insert(Math.min(32, left), transaction);
                transaction.commit();
            }
        }
        // The block entity is both the machine and its inventory, so the cast gives the slots that
        // count reads.
        return (Container) game.level.getBlockEntity(AT);
    }

    /**
     * Reads through the public sided lookup from the top face, the same view another mod gets.
     */
    static long energy(Launcher game) {
        return EnergyStorage.SIDED.find(game.level, AT, Direction.UP).getAmount();
    }

    /** The machine's own buffer, for setting up large amounts directly. */
    static SimpleEnergyStorage storage(Launcher game) {
        // The cast exposes SimpleEnergyStorage's public amount field, which tests set directly to
        // refill between cycles without the 32-a-call insert loop.
        return (SimpleEnergyStorage) EnergyStorage.SIDED.find(game.level, AT, Direction.UP);
    }

    /**
     * Sums every slot holding item, input slots included, so a stack placed as input counts too.
     */
    static int count(Container container, Item item) {
        int total = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).is(item)) total += container.getItem(i).getCount();
        }
        return total;
    }

    static void crop(Launcher game, BlockPos pos, int age) {
        // Farmland goes in first, under the crop. Flag 3 updates neighbours and clients.
        game.level.setBlock(pos.below(), Blocks.FARMLAND.defaultBlockState(), 3);
        game.level.setBlock(pos, ((CropBlock) Blocks.WHEAT).getStateForAge(age), 3);
    }

    static int age(Launcher game, BlockPos pos) {
        // getValue throws if the block at pos has no AGE, so a crop replaced by something else
        // fails the test here.
        return game.level.getBlockState(pos).getValue(CropBlock.AGE);
    }

    static boolean lit(Launcher game) {
        // Throws if the block at AT has no LIT property.
        return game.level.getBlockState(AT).getValue(BlockStateProperties.LIT);
    }

    /** Job 8: ripe wheat harvested, replanted, drops less a seed stored; full slots stop it. */
    @Test
    void harvesterHarvestsRipeCrops() {
        Launcher game = Launcher.start();
        Container harvester = machine(game, "harvester", 2000);
        // Four ripe crops spread over x, y and z. The assert below expects only the first three to
        // be taken and (4, 1, 4) to stay at age 7.
        List<BlockPos> ripe = List.of(new BlockPos(-4, 1, -4), new BlockPos(-2, 2, 3), new BlockPos(1, 0, 0), new BlockPos(4, 1, 4));
        ripe.forEach(pos -> crop(game, pos, 7));
        BlockPos young = new BlockPos(-3, 1, 0);
        crop(game, young, 3);
        game.tick(100);
        assertEquals(List.of(0, 0, 0, 7), ripe.stream().map(pos -> age(game, pos)).toList());
        assertEquals(3, age(game, young));
        // Three harvests cost 2000 - 1700 = 300, that is 100 E each, and give one wheat apiece.
        assertEquals(3, count(harvester, Items.WHEAT));
        int seeds = count(harvester, Items.WHEAT_SEEDS);
        // Each crop rolls 1 to 3 seeds and keeps one back to replant, so 0 to 2 are stored per
        // crop and 3 crops give at most 6.
        assertTrue(seeds <= 6, "one seed fewer per crop: " + seeds);
        assertEquals(1700, energy(game));
        assertTrue(lit(game));

        // Nine slots of 64 dirt leave no room, so the next cycle must harvest nothing, spend
        // nothing and clear the lit state.
        for (int i = 0; i < 9; i++) harvester.setItem(i, new ItemStack(Items.DIRT, 64));
        game.tick(100);
        assertEquals(7, age(game, ripe.get(3)));
        assertEquals(1700, energy(game));
        assertFalse(lit(game));

        // Over 30 more harvests the seeds average one a crop (1 to 3 rolled, one kept back), not two.
        for (int i = 0; i < 9; i++) harvester.setItem(i, ItemStack.EMPTY);
        // Each round refills the buffer and re-ripens all four crops. Only three are harvested per
        // round, so 10 rounds give 30 wheat.
        for (int cycle = 0; cycle < 10; cycle++) {
            storage(game).amount = 2000;
            ripe.forEach(pos -> crop(game, pos, 7));
            game.tick(100);
        }
        assertEquals(30, count(harvester, Items.WHEAT));
        assertTrue(((MachineBlockEntity) harvester).getStoredXp() > 0);
        // At one seed a crop, the 30 crops store about 30 seeds; at two a crop it would be about
        // 60, so 45 splits the two.
        assertTrue(count(harvester, Items.WHEAT_SEEDS) < 45, "seeds " + count(harvester, Items.WHEAT_SEEDS));
    }

    static AbstractWidget button(AbstractContainerScreen<?> screen, String label) {
        // Casts every child to AbstractWidget and takes the first whose text equals label.
        // orElseThrow fails the test when no button has that label.
        return screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    static <T extends net.minecraft.world.entity.Entity> T spawn(Launcher game, T entity, double x, double z) {
        // Sets the position before adding, at height 1, and returns the entity so tests keep a
        // handle to check isAlive or state later.
        entity.setPos(x, 1, z);
        game.level.addFreshEntity(entity);
        return entity;
    }

    /** Job 9: cull to the limit set by the screen's button, milk, shear, breed and vacuum. */
    @Test
    void ranchStationTendsAnimals() {
        Launcher game = Launcher.start();
        Container ranch = machine(game, "ranch_station", 2000);
        AbstractContainerScreen<?> screen = game.use(AT);
        // One click of + raises the cull limit from 0 to 1, read back from the screen's menu.
        button(screen, "+").onClick();
        assertEquals(1, ((RanchStationMenu) screen.getMenu()).getCullLimit());
        List<Cow> cows = new ArrayList<>();
        for (int i = 0; i < 3; i++) cows.add(spawn(game, new Cow(game.level), i - 1.5, 3.5));
        game.tick(60);
        // With a limit of 1, one cow is culled per 60-tick cycle: 3 to 2 now, 2 to 1 on the next
        // cycle, then none. Each cull costs 50, so two culls leave 1900.
        assertEquals(2, cows.stream().filter(Cow::isAlive).count());
        assertEquals(1950, energy(game));
        game.tick(60);
        assertEquals(1, cows.stream().filter(Cow::isAlive).count());
        game.tick(60);
        assertEquals(1, cows.stream().filter(Cow::isAlive).count());
        assertEquals(1900, energy(game));

        // Two buckets: one becomes milk on this cycle. The next milking comes on the cycle 600
        // ticks later, not at 540. Two milkings at 50 each take 1900 to 1800.
        ranch.setItem(3, new ItemStack(Items.BUCKET, 2));
        game.tick(60);
        assertEquals(1, count(ranch, Items.MILK_BUCKET));
        assertEquals(1, ranch.getItem(3).getCount());
        game.tick(540);
        assertEquals(1, count(ranch, Items.MILK_BUCKET));
        game.tick(60);
        assertEquals(2, count(ranch, Items.MILK_BUCKET));
        assertEquals(1800, energy(game));

        Sheep sheep = spawn(game, new Sheep(game.level), 2.5, -2.5);
        // A sheep to shear, plus a stack of 5 seeds and a 7-point orb for the vacuum to collect.
        spawn(game, new ItemEntity(game.level, 0, 0, 0, new ItemStack(Items.WHEAT_SEEDS, 5)), -3.5, 4.5);
        spawn(game, new ExperienceOrb(game.level, 0, 0, 0, 7), 4.5, -3.5);
        game.tick(60);
        assertTrue(sheep.isSheared());
        assertEquals(5, count(ranch, Items.WHEAT_SEEDS));
        game.tick(60);
        // Wool is expected in the slots one cycle after the shearing.
        assertTrue(count(ranch, Items.WHITE_WOOL) > 0);

        // The - click drops the limit back to 0 so the new cow is not culled. The wheat in slots 0
        // and 2 is spent to put both living cows in love.
        button(screen, "-").onClick();
        Cow second = spawn(game, new Cow(game.level), 0.5, -3.5);
        ranch.setItem(0, new ItemStack(Items.WHEAT));
        ranch.setItem(2, new ItemStack(Items.WHEAT));
        game.tick(60);
        assertTrue(second.isInLove());
        assertTrue(cows.stream().filter(Cow::isAlive).allMatch(Cow::isInLove));
        assertEquals(0, count(ranch, Items.WHEAT));
        assertTrue(((MachineBlockEntity) ranch).getStoredXp() >= 7 + 2);

        // A second - click at 0 stays at 0, and 70 clicks of + stop at 64, so the limit is clamped
        // to 0..64.
        button(screen, "-").onClick();
        assertEquals(0, ((RanchStationMenu) screen.getMenu()).getCullLimit());
        for (int i = 0; i < 70; i++) button(screen, "+").onClick();
        assertEquals(64, ((RanchStationMenu) screen.getMenu()).getCullLimit());
    }

    /** Job 10: a full hive gives a honey bottle with a bottle, else 3 combs, for 100 E; nothing below. */
    @Test
    void electroApiaryHarvestsFullHive() {
        Launcher game = Launcher.start();
        // 200 E pays for exactly two harvests at 100 E each.
        Container apiary = machine(game, "electro_apiary", 200);
        BlockPos hive = new BlockPos(2, 2, -2);
        BlockState full = Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5);
        game.level.setBlock(hive, full, 3);
        // A glass bottle in slot 0 turns the harvest of the full hive (honey level 5) into one
        // honey bottle and empties the hive.
        apiary.setItem(0, new ItemStack(Items.GLASS_BOTTLE));
        game.tick(100);
        assertEquals(1, count(apiary, Items.HONEY_BOTTLE));
        assertTrue(apiary.getItem(0).isEmpty());
        assertEquals(0, game.level.getBlockState(hive).getValue(BeehiveBlock.HONEY_LEVEL));
        assertEquals(100, energy(game));

        // Refilled with no bottle, the hive gives 3 combs and takes the last 100 E.
        game.level.setBlock(hive, full, 3);
        game.tick(100);
        assertEquals(3, count(apiary, Items.HONEYCOMB));
        assertEquals(0, energy(game));

        // With 0 E the full hive stays at level 5 and no combs are added.
        game.level.setBlock(hive, full, 3);
        game.tick(100);
        assertEquals(5, game.level.getBlockState(hive).getValue(BeehiveBlock.HONEY_LEVEL));
        assertEquals(3, count(apiary, Items.HONEYCOMB));
    }

    /** Job 11: powered, the lamp is lit (light 15) and grows wheat and a sapling for energy; its tree leaves
     *  the lamp in place; unpowered it is dark and nothing grows. */
    @Test
    void growLampGrowsPlantsWhilePowered() {
        Launcher game = Launcher.start();
        // Placed with no energy: 400 ticks change nothing and the lamp gives no light.
        machine(game, "grow_lamp", 0);
        BlockPos wheat = new BlockPos(1, -3, 1);
        BlockPos sapling = new BlockPos(1, -1, 0);
        crop(game, wheat, 0);
        game.level.setBlock(sapling.below(), Blocks.DIRT.defaultBlockState(), 3);
        BlockState young = Blocks.OAK_SAPLING.defaultBlockState();
        game.level.setBlock(sapling, young, 3);
        game.tick(400);
        assertFalse(lit(game));
        assertEquals(0, game.level.getBlockState(AT).getLightEmission());
        assertEquals(0, age(game, wheat));
        assertEquals(young, game.level.getBlockState(sapling));

        int cycles = 0;
        long spent = 0;
        // Refills to 2000 before each 40-tick cycle and stops once the wheat has aged and the
        // sapling is an oak log, or after 400 cycles. spent adds what each cycle used.
        while (cycles < 400 && (age(game, wheat) == 0 || !game.level.getBlockState(sapling).is(Blocks.OAK_LOG))) {
            storage(game).amount = 2000;
            game.tick(40);
            cycles++;
            spent += 2000 - energy(game);
            assertTrue(lit(game));
            assertEquals(15, game.level.getBlockState(AT).getLightEmission());
        }
        assertTrue(age(game, wheat) > 0);
        assertTrue(game.level.getBlockState(sapling).is(Blocks.OAK_LOG));
        // The lamp block must still stand after the tree grew beside it.
        assertTrue(game.level.getBlockState(AT).is(Launcher.block("powerfarm:grow_lamp")));
        // Running costs 2 E a tick, 80 per 40-tick cycle. On top of that the test demands at least
        // three growth boosts of 40 each.
        assertTrue(spent >= cycles * 80L + 3 * 40, "three boosts paid: " + spent);
    }

    /** Job 12: fells a natural oak top down, leaves a lone log and a player's log with leaves, clears orphaned
     *  leaves, takes in dropped saplings and plants them spaced. */
    @Test
    void lumberStationFellsAndReplants() {
        Launcher game = Launcher.start();
        // A 13 by 13 dirt floor at y = 0 gives the saplings ground to be planted on.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) game.level.setBlock(new BlockPos(x, 0, z), Blocks.DIRT.defaultBlockState(), 3);
        }
        Container station = machine(game, "lumber_station", 2000);
        tree(game, 3, 0);
        // A lone log, a log with leaves placed through game.place, and a stray leaf block away
        // from any log test what is kept and what is cleared.
        BlockPos lone = new BlockPos(-3, 1, -3);
        game.level.setBlock(lone, Blocks.OAK_LOG.defaultBlockState(), 3);
        BlockPos built = new BlockPos(-3, 1, 3);
        game.level.setBlock(built, Blocks.OAK_LOG.defaultBlockState(), 3);
        List<BlockPos> placed = List.of(built.above(), built.offset(1, 0, 0), built.offset(-1, 0, 0));
        placed.forEach(pos -> game.place(pos, Blocks.OAK_LEAVES));
        BlockPos orphan = new BlockPos(-2, 6, 5);
        // Set with the default leaf state rather than placed, with no log nearby.
        game.level.setBlock(orphan, Blocks.OAK_LEAVES.defaultBlockState(), 3);
        spawn(game, new ItemEntity(game.level, 0, 0, 0, new ItemStack(Items.OAK_SAPLING, 3)), 4.5, 4.5);

        // The first cycle clears the orphan and picks up the saplings, while the tree's leaf at
        // (3, 3, 1) still stands.
        game.tick(20);
        assertTrue(game.level.getBlockState(orphan).isAir());
        assertTrue(station.getItem(0).is(Items.OAK_SAPLING));
        assertTrue(game.level.getBlockState(new BlockPos(3, 3, 1)).is(Blocks.OAK_LEAVES));
        // One log per 20-tick cycle, from the top. After the cycle for y, that log is gone, the
        // one below remains and 5 - y logs are stored; y = 4 gives 1.
        for (int y = 4; y >= 1; y--) {
            assertTrue(game.level.getBlockState(new BlockPos(3, y, 0)).isAir(), "log " + y);
            assertTrue(game.level.getBlockState(new BlockPos(3, y - 1, 0)).is(Blocks.OAK_LOG) || y == 1);
            assertEquals(5 - y, count(station, Items.OAK_LOG));
            game.tick(20);
        }
        game.tick(100);
        assertTrue(game.level.getBlockState(lone).is(Blocks.OAK_LOG));
        assertTrue(game.level.getBlockState(built).is(Blocks.OAK_LOG));
        assertTrue(placed.stream().allMatch(pos -> game.level.getBlockState(pos).is(Blocks.OAK_LEAVES)), "player's leaves stay");
        // The tree's leaf at (3, 4, 1) is gone once its logs are.
        assertTrue(game.level.getBlockState(new BlockPos(3, 4, 1)).isAir());
        List<BlockPos> saplings = new ArrayList<>();
        // Collects every sapling on the floor layer y = 1.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                if (game.level.getBlockState(new BlockPos(x, 1, z)).is(Blocks.OAK_SAPLING)) saplings.add(new BlockPos(x, 1, z));
            }
        }
        assertTrue(saplings.size() >= 3);
        assertTrue(station.getItem(0).isEmpty());
        // Any two saplings must be more than 2 apart in x or z. a == b skips comparing an entry
        // with itself, since both loops walk the same objects.
        for (BlockPos a : saplings) {
            for (BlockPos b : saplings) {
                assertTrue(a == b || Math.max(Math.abs(a.getX() - b.getX()), Math.abs(a.getZ() - b.getZ())) > 2, a + " " + b);
            }
        }
    }

    /** Energy short: harvesting stops below 100 E, the ranch acts not below 50 E (it still vacuums), the
     *  lumber station holds its log below 20 E (its tree queued once), the lamp goes dark below 2 E. */
    @Test
    void energyShortStopsWork() {
        Launcher game = Launcher.start();
        // 150 E covers one harvest at 100 E. The second ripe crop waits because the 50 E left is
        // below that cost.
        Container harvester = machine(game, "harvester", 150);
        crop(game, new BlockPos(1, 1, 1), 7);
        crop(game, new BlockPos(2, 1, 1), 7);
        game.tick(100);
        assertEquals(0, age(game, new BlockPos(1, 1, 1)));
        assertEquals(7, age(game, new BlockPos(2, 1, 1)));
        assertEquals(50, energy(game));
        assertEquals(1, count(harvester, Items.WHEAT));

        game = Launcher.start();
        // 49 E is one below the ranch's 50 E action cost: no milk and no cull. The wheat drop is
        // still vacuumed, and no energy is spent.
        Container ranch = machine(game, "ranch_station", 49);
        Cow cow = spawn(game, new Cow(game.level), 1.5, 1.5);
        ranch.setItem(3, new ItemStack(Items.BUCKET));
        ItemEntity drop = spawn(game, new ItemEntity(game.level, 0, 0, 0, new ItemStack(Items.WHEAT)), -1.5, 1.5);
        game.tick(60);
        assertEquals(0, count(ranch, Items.MILK_BUCKET));
        assertFalse(drop.isAlive());
        assertEquals(1, count(ranch, Items.WHEAT));
        assertTrue(cow.isAlive());
        assertEquals(49, energy(game));

        game = Launcher.start();
        // 19 E is below the 20 E per log, so after five 20-tick cycles the top log still stands.
        Container station = machine(game, "lumber_station", 19);
        tree(game, 2, 0);
        game.tick(100);
        assertTrue(game.level.getBlockState(new BlockPos(2, 4, 0)).is(Blocks.OAK_LOG));
        ValueOutput saved = ((MachineBlockEntity) station).saveWithoutMetadata();
        // The saved queue holds the 4 logs as x, y, z triples, 12 ints, so the waiting cycles did
        // not add the tree again.
        assertEquals(4 * 3, ValueInput.of(saved).getIntArray("FellQueue").orElseThrow().length, "the waiting tree is queued once");
        // 20 E pays for one log, so the next cycle fells the top one and stores it.
        storage(game).amount = 20;
        game.tick(20);
        assertTrue(game.level.getBlockState(new BlockPos(2, 4, 0)).isAir());
        assertEquals(1, count(station, Items.OAK_LOG));

        game = Launcher.start();
        // With 3 E, the first tick costs 2 and the lamp is lit. The 1 E left cannot pay the next
        // tick, so the lamp goes dark.
        machine(game, "grow_lamp", 3);
        game.tick(1);
        assertTrue(lit(game));
        game.tick(1);
        assertFalse(lit(game));
        assertEquals(1, energy(game));
    }

    /** A natural oak: four logs from (x, 1, z) up and five natural leaves at the top. */
    static void tree(Launcher game, int x, int z) {
        for (int y = 1; y <= 4; y++) game.level.setBlock(new BlockPos(x, y, z), Blocks.OAK_LOG.defaultBlockState(), 3);
        // DISTANCE 1 on the default, non-persistent leaf state marks these leaves as touching a
        // log.
        BlockState leaf = Blocks.OAK_LEAVES.defaultBlockState().setValue(BlockStateProperties.DISTANCE, 1);
        // dz of -1 and +1 puts leaves north and south of the two top logs, four in all; the one on
        // top makes five.
        for (int dz = -1; dz <= 1; dz += 2) {
            for (int y = 3; y <= 4; y++) game.level.setBlock(new BlockPos(x, y, z + dz), leaf, 3);
        }
        game.level.setBlock(new BlockPos(x, 5, z), leaf, 3);
    }

    /** Full output: nothing is taken from the world, no input used and no energy spent until there is room. */
    @Test
    void fullOutputHoldsWork() {
        Launcher game = Launcher.start();
        Container apiary = machine(game, "electro_apiary", 2000);
        BlockPos hive = new BlockPos(-2, 0, 2);
        game.level.setBlock(hive, Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5), 3);
        // Slots 1 to 4 hold 62 combs each: room for 8 more combs, but no free slot for a honey
        // bottle.
        for (int i = 1; i < 5; i++) apiary.setItem(i, new ItemStack(Items.HONEYCOMB, 62));
        apiary.setItem(0, new ItemStack(Items.GLASS_BOTTLE));
        // With the bottle the harvest has nowhere to go, so nothing happens: the hive stays full,
        // the bottle is kept and no energy is spent.
        game.tick(100);
        assertEquals(5, game.level.getBlockState(hive).getValue(BeehiveBlock.HONEY_LEVEL));
        assertEquals(1, apiary.getItem(0).getCount());
        assertEquals(2000, energy(game));
        apiary.setItem(0, ItemStack.EMPTY);
        // Without the bottle, the 3 combs fit into the partly filled stacks: 4 * 62 + 3 = 251.
        game.tick(100);
        assertEquals(0, game.level.getBlockState(hive).getValue(BeehiveBlock.HONEY_LEVEL));
        assertEquals(4 * 62 + 3, count(apiary, Items.HONEYCOMB));

        game = Launcher.start();
        Container ranch = machine(game, "ranch_station", 2000);
        // Slots 4 to 12 are full of dirt. With no room the ranch neither milks, shears nor
        // vacuums, and spends nothing.
        for (int i = 4; i < 13; i++) ranch.setItem(i, new ItemStack(Items.DIRT, 64));
        ranch.setItem(3, new ItemStack(Items.BUCKET));
        spawn(game, new Cow(game.level), 1.5, 1.5);
        Sheep sheep = spawn(game, new Sheep(game.level), -1.5, 1.5);
        ItemEntity drop = spawn(game, new ItemEntity(game.level, 0, 0, 0, new ItemStack(Items.WHEAT)), 0.5, 2.5);
        game.tick(60);
        assertEquals(1, ranch.getItem(3).getCount());
        assertFalse(sheep.isSheared());
        assertTrue(drop.isAlive());
        assertEquals(2000, energy(game));

        game = Launcher.start();
        Container station = machine(game, "lumber_station", 2000);
        tree(game, -2, 0);
        // Slots 1 to 9 are full of dirt. Freeing slot 9 lets the next 20-tick cycle fell the top
        // log.
        for (int i = 1; i < 10; i++) station.setItem(i, new ItemStack(Items.DIRT, 64));
        game.tick(60);
        assertTrue(game.level.getBlockState(new BlockPos(-2, 4, 0)).is(Blocks.OAK_LOG));
        station.setItem(9, ItemStack.EMPTY);
        game.tick(20);
        assertTrue(game.level.getBlockState(new BlockPos(-2, 4, 0)).isAir());
        assertEquals(1, count(station, Items.OAK_LOG));
    }

    /** Cycle timing: each machine acts on its 100th, 60th or 20th tick and not before; the lamp counts only
     *  powered ticks, 40 to a cycle. */
    @Test
    void machinesActOnTheirCycleTick() {
        Launcher game = Launcher.start();
        machine(game, "harvester", 2000);
        BlockPos wheat = new BlockPos(0, 0, 1);
        crop(game, wheat, 7);
        // The harvester acts on tick 100: 99 ticks leave the crop ripe, and one more harvests it.
        game.tick(99);
        assertEquals(7, age(game, wheat));
        game.tick(1);
        assertEquals(0, age(game, wheat));

        for (String name : List.of("ranch_station", "lumber_station")) {
            game = Launcher.start();
            // With 0 E both stations still vacuum the sapling item, on exactly their 60th or 20th
            // tick.
            machine(game, name, 0);
            ItemEntity drop = spawn(game, new ItemEntity(game.level, 0, 0, 0, new ItemStack(Items.OAK_SAPLING)), 2.5, 2.5);
            int cycle = name.equals("ranch_station") ? 60 : 20;
            game.tick(cycle - 1);
            assertTrue(drop.isAlive(), name);
            game.tick(1);
            assertFalse(drop.isAlive(), name);
        }

        game = Launcher.start();
        machine(game, "electro_apiary", 100);
        BlockPos hive = new BlockPos(0, 1, 2);
        game.level.setBlock(hive, Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5), 3);
        // The whole 100 E is spent on the 100th tick and not before.
        game.tick(99);
        assertEquals(100, energy(game));
        game.tick(1);
        assertEquals(0, energy(game));

        game = Launcher.start();
        // 38 E pays for 19 powered ticks at 2 E each.
        machine(game, "grow_lamp", 38);
        // The 324 wheat blocks below give each boost something to grow.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                for (int y = -3; y <= 0; y++) game.level.setBlock(new BlockPos(x, y, z), Blocks.WHEAT.defaultBlockState(), 3);
            }
        }
        game.tick(100);
        // After 100 ticks the lamp is dark, with 19 powered ticks counted.
        assertFalse(lit(game));
        storage(game).amount = 2000;
        // 20 more powered ticks cost 40, bringing the count to 39.
        game.tick(20);
        assertEquals(2000 - 40, energy(game));
        // The 40th powered tick completes a cycle: 2 E for the tick plus whole 40 E boosts, so the
        // drop past 42 is a positive multiple of 40.
        game.tick(1);
        assertTrue(energy(game) < 2000 - 42 && (2000 - 42 - energy(game)) % 40 == 0, "boosts paid: " + energy(game));
    }
}
