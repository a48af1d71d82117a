/*
 * Checks how item automation, menus, saving, breaking and screen sync reach machines. Each test
 * starts its own Launcher world and places machines by registry name through place. The move
 * helper pushes or pulls items through one face of the machine at POS inside a committed outer
 * transaction. The reload helper builds a fresh block entity from saved data, and drops gathers
 * the item entities lying around POS. Face modes are set by calling cycleSideMode, which steps
 * DEFAULT to INPUT, OUTPUT, then NONE.
 */
package dev.jack.powerfarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jack.powerfarm.block.entity.MachineBlockEntity;
import dev.jack.powerfarm.block.entity.MachineBlockEntity.SideMode;
import dev.jack.powerfarm.block.entity.RanchStationBlockEntity;
import dev.jack.powerfarm.menu.SteamGeneratorMenu;

import java.util.List;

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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Jobs 20 (faces), 21, 24 and 25, and the rules under them: how automation and the world reach a machine. */
class AutomationTest {
    /**
     * The move, reload and drops helpers all work on this position, so a machine tested through
     * them must sit here.
     */
    static final BlockPos POS = new BlockPos(0, 1, 0);

    /**
     * The cast expects a machine at pos; any other block entity would throw ClassCastException.
     */
    static MachineBlockEntity place(Launcher game, BlockPos pos, String name) {
        game.place(pos, Launcher.block("powerfarm:" + name));
        return (MachineBlockEntity) game.level.getBlockEntity(pos);
    }

    /** Moves up to 64 of the item into (insert) or out of the machine through one face, as a hopper or pipe would. */
    static long move(Launcher game, Direction face, Item item, boolean insert) {
        // The face must expose item storage, because the call below assumes a non-null result.
        Storage<ItemVariant> storage = ItemStorage.SIDED.find(game.level, POS, face);
        try (Transaction transaction = Transaction.openOuter()) {
            // The amount returned is what the storage took or gave, from 0 up to the 64 asked.
            long moved = insert ? storage.insert(ItemVariant.of(new ItemStack(item)), 64, transaction)
                    : storage.extract(ItemVariant.of(new ItemStack(item)), 64, transaction);
            // Without the commit, closing the transaction would roll the move back and the machine
            // would stay as it was.
            transaction.commit();
            return moved;
        }
    }

    /** Job 20 and the face rules per mode: each face gives automation only the slots its mode allows. */
    @Test
    void facesGiveOnlyTheSlotsTheirModeAllows() {
        Launcher game = Launcher.start();
        MachineBlockEntity furnace = place(game, POS, "electric_furnace");
        // DEFAULT: the top feeds the input, the sides too, the bottom gives the output.
        assertEquals(64, move(game, Direction.UP, Items.RAW_IRON, true));
        // The raw iron now sits in an input slot, which the top does not give back, so nothing
        // comes out.
        assertEquals(0, move(game, Direction.UP, Items.RAW_IRON, false));
        // Slot 0 is emptied so the north insert has room; a full 64 stack would make it return 0.
        furnace.setItem(0, ItemStack.EMPTY);
        assertEquals(64, move(game, Direction.NORTH, Items.RAW_IRON, true));
        // The bottom gives only output slots, so the raw iron in slot 0 stays put.
        assertEquals(0, move(game, Direction.DOWN, Items.RAW_IRON, false));
        furnace.setItem(1, new ItemStack(Items.IRON_INGOT, 5));
        // A side face feeds inputs only, so the 5 ingots in output slot 1 stay; the bottom then
        // takes all 5.
        assertEquals(0, move(game, Direction.NORTH, Items.IRON_INGOT, false));
        assertEquals(5, move(game, Direction.DOWN, Items.IRON_INGOT, false));

        Direction face = Direction.EAST;
        // Each pass makes one more cycle step, and the assertion proves the order INPUT, OUTPUT,
        // NONE from DEFAULT.
        for (SideMode mode : List.of(SideMode.INPUT, SideMode.OUTPUT, SideMode.NONE)) {
            furnace.cycleSideMode(face);
            assertEquals(mode, furnace.getSideMode(face));
            // Both slots are reset every pass so each mode starts with an empty input and 5 ingots
            // to take.
            furnace.setItem(0, ItemStack.EMPTY);
            furnace.setItem(1, new ItemStack(Items.IRON_INGOT, 5));
            // Worked cases: INPUT gives 64 in and 0 out, OUTPUT gives 0 in and 5 out, and NONE
            // gives 0 both ways.
            assertEquals(mode == SideMode.INPUT ? 64 : 0, move(game, face, Items.RAW_IRON, true), mode.name());
            assertEquals(mode == SideMode.OUTPUT ? 5 : 0, move(game, face, Items.IRON_INGOT, false), mode.name());
        }
    }

    /** Rule: output slots never take insertions, through any face, menu slot or shift-click merge. */
    @Test
    void outputSlotsNeverTakeInsertions() {
        Launcher game = Launcher.start();
        int x = 0;
        // Spacing the machines three blocks apart along x keeps them from touching one another.
        for (String name : StartTest.MACHINES) {
            MachineBlockEntity machine = place(game, new BlockPos(x += 3, 1, 0), name);
            // Opening the menu makes containerMenu this machine's menu, whose slot numbers are
            // read as the machine's own slot numbers below.
            game.use(machine.getBlockPos());
            for (int slot : machine.outputSlots()) {
                ItemStack wheat = new ItemStack(Items.WHEAT);
                assertFalse(game.player.containerMenu.slots.get(slot).mayPlace(wheat), name);
                assertFalse(machine.canPlaceItem(slot, wheat), name);
                for (Direction face : Direction.values()) {
                    // The face is cycled before the check, so successive output slots meet each
                    // face in successive modes.
                    machine.cycleSideMode(face);
                    assertFalse(machine.canPlaceItemThroughFace(slot, wheat, face), name + " " + face);
                }
            }
        }
        MachineBlockEntity furnace = place(game, POS, "electric_furnace");
        game.use(POS);
        furnace.setItem(0, new ItemStack(Items.RAW_IRON));
        furnace.setItem(1, new ItemStack(Items.IRON_INGOT, 5));
        // One cycle turns the top from DEFAULT into an INPUT face.
        furnace.cycleSideMode(Direction.UP);
        // The ingot would stack onto output slot 1, yet an INPUT face still refuses it.
        assertEquals(0, move(game, Direction.UP, Items.IRON_INGOT, true), "an INPUT face");
        game.player.getInventory().setItem(0, new ItemStack(Items.IRON_INGOT, 10));
        // Index 29 is the first hotbar slot, since the furnace menu has 2 machine slots and then
        // 27 main inventory slots ahead of the hotbar.
        game.player.containerMenu.quickMoveStack(game.player, 2 + 27);
        assertEquals(5, furnace.getItem(1).getCount(), "shift-click merge");
        // The shift-click moves the 10 ingots to main inventory slot 9 instead of merging them
        // into the furnace.
        assertEquals(10, game.player.getInventory().getItem(9).getCount());
    }

    /** Job 21: the » button turns auto-output on; every 20 ticks outputs go to the chest beside, only through OUTPUT faces when one is set. */
    @Test
    void autoOutputPushesIntoNeighbourChestsEveryTwentyTicks() {
        Launcher game = Launcher.start();
        MachineBlockEntity harvester = place(game, POS, "harvester");
        // Flag 3 updates neighbours and sends the change to clients, so the chests are placed as
        // they would be in play.
        game.level.setBlock(POS.above(), Blocks.CHEST.defaultBlockState(), 3);
        game.level.setBlock(POS.relative(Direction.EAST), Blocks.CHEST.defaultBlockState(), 3);
        Container top = (Container) game.level.getBlockEntity(POS.above());
        Container east = (Container) game.level.getBlockEntity(POS.relative(Direction.EAST));
        var screen = game.use(POS);
        harvester.setItem(4, new ItemStack(Items.WHEAT, 10));
        game.tick(40);
        assertEquals(10, harvester.getItem(4).getCount(), "off at first");

        // Position (148, 8) in the screen is where the auto-output button gets clicked.
        screen.mouseClicked(GuiTest.at(148, 8), false);
        assertTrue(harvester.isAutoOutput());
        // After 19 ticks nothing has moved; the push lands on the 20th tick after turning it on.
        game.tick(19);
        assertEquals(10, harvester.getItem(4).getCount());
        game.tick(1);
        assertTrue(harvester.getItem(4).isEmpty());
        assertEquals(10, top.getItem(0).getCount(), "the first DEFAULT face");

        // Two cycles take the east face from DEFAULT through INPUT to OUTPUT.
        harvester.cycleSideMode(Direction.EAST);
        harvester.cycleSideMode(Direction.EAST);
        harvester.setItem(0, new ItemStack(Items.WHEAT_SEEDS, 7));
        game.tick(20);
        // Once an OUTPUT face exists, the DEFAULT top gets nothing, so its second slot stays
        // empty.
        assertEquals(7, east.getItem(0).getCount(), "only the OUTPUT face");
        assertTrue(top.getItem(1).isEmpty());

        screen.mouseClicked(GuiTest.at(148, 8), false);
        harvester.setItem(0, new ItemStack(Items.WHEAT_SEEDS, 7));
        game.tick(40);
        assertEquals(7, harvester.getItem(0).getCount(), "off again");
    }

    /** Job 24: a machine saved and loaded into a new block entity keeps its items, energy, water, faces, auto-output, XP and own state. */
    @Test
    void saveAndLoadKeepsMachineState() {
        Launcher game = Launcher.start();
        MachineBlockEntity generator = place(game, POS, "steam_generator");
        generator.setItem(0, new ItemStack(Items.COAL, 3));
        generator.setItem(1, new ItemStack(Items.WATER_BUCKET));
        // 2000 mB here plus the 1000 mB bucket in slot 1 make 3000, which falls to 2995 after the
        // 5 burning ticks below.
        generator.addWater(2000);
        try (Transaction transaction = Transaction.openOuter()) {
            // Fabric counts 81 droplets per millibucket, so this is 500 mB of lava, still read as
            // 500 after loading.
            FluidStorage.SIDED.find(game.level, POS, Direction.UP).insert(FluidVariant.of(Fluids.LAVA), 81 * 500, transaction);
            transaction.commit();
        }
        game.tick(5);
        // Two cycles make the south face OUTPUT; north stays DEFAULT, which the load checks too.
        generator.cycleSideMode(Direction.SOUTH);
        generator.cycleSideMode(Direction.SOUTH);
        generator.toggleAutoOutput();
        generator.addXp(77);

        // The saved data is loaded into a fresh block entity at POS, while the original stays in
        // the world for comparison.
        MachineBlockEntity loaded = reload(game, generator.saveWithoutMetadata());
        // The stacks are compared through their text form, which shows count and item.
        for (int slot = 0; slot < 3; slot++) assertEquals(generator.getItem(slot).toString(), loaded.getItem(slot).toString());
        assertEquals(generator.getEnergyStorage(null).amount, loaded.getEnergyStorage(null).amount);
        assertEquals(2995, loaded.getWater());
        assertEquals(SideMode.OUTPUT, loaded.getSideMode(Direction.SOUTH));
        assertEquals(SideMode.DEFAULT, loaded.getSideMode(Direction.NORTH));
        assertTrue(loaded.isAutoOutput());
        assertEquals(77, loaded.getStoredXp());
        SteamGeneratorMenu before = (SteamGeneratorMenu) generator.createMenu(0, game.player.getInventory(), game.player);
        SteamGeneratorMenu after = (SteamGeneratorMenu) loaded.createMenu(0, game.player.getInventory(), game.player);
        // The burn progress must match and be above zero, which proves the load restored a burn
        // still under way.
        assertEquals(500, after.getLavaFuel());
        assertEquals(before.getBurnProgress(), after.getBurnProgress());
        assertTrue(after.getBurnProgress() > 0);
    }

    /** Job 24: values out of range come back clamped on load. */
    @Test
    void loadClampsValuesIntoRange() {
        Launcher game = Launcher.start();
        ValueOutput saved = place(game, POS, "steam_generator").saveWithoutMetadata();
        // Each key is written out of range so the load has to clamp energy to 10,000, water to
        // 4000, XP to XP_CAPACITY and lava fuel to 0.
        saved.putLong("Energy", 99_999L);
        saved.putInt("Water", 99_999);
        saved.putInt("Xp", 20_000);
        saved.putInt("LavaFuel", -3);
        MachineBlockEntity loaded = reload(game, saved);
        assertEquals(10_000, loaded.getEnergyStorage(null).amount);
        assertEquals(4000, loaded.getWater());
        assertEquals(MachineBlockEntity.XP_CAPACITY, loaded.getStoredXp());
        assertEquals(0, ((SteamGeneratorMenu) loaded.createMenu(0, game.player.getInventory(), game.player)).getLavaFuel());
        // Only energy and XP are set negative here; the other keys keep their earlier values.
        saved.putLong("Energy", -5L);
        saved.putInt("Xp", -5);
        loaded = reload(game, saved);
        assertEquals(0, loaded.getEnergyStorage(null).amount);
        assertEquals(0, loaded.getStoredXp());

        // The ranch sits away from POS, so it is rebuilt by hand because reload always builds at
        // POS.
        BlockPos ranchPos = new BlockPos(5, 1, 0);
        ValueOutput ranch = place(game, ranchPos, "ranch_station").saveWithoutMetadata();
        // A cull limit of 100 comes back as MAX_CULL_LIMIT, which shows the load caps it.
        ranch.putInt("CullLimit", 100);
        RanchStationBlockEntity ranchLoaded = (RanchStationBlockEntity) ((EntityBlock) Launcher.block("powerfarm:ranch_station"))
                .newBlockEntity(ranchPos, game.level.getBlockState(ranchPos));
        ranchLoaded.loadWithComponents(ValueInput.of(ranch));
        assertEquals(RanchStationBlockEntity.MAX_CULL_LIMIT, ranchLoaded.getCullLimit());
    }

    /**
     * The new block entity is built from whatever block stands at POS and is never placed in the
     * level, so reading it leaves the world alone.
     */
    static MachineBlockEntity reload(Launcher game, ValueOutput saved) {
        MachineBlockEntity loaded = (MachineBlockEntity) ((EntityBlock) game.level.getBlockState(POS).getBlock())
                .newBlockEntity(POS, game.level.getBlockState(POS));
        loaded.loadWithComponents(ValueInput.of(saved));
        return loaded;
    }

    /** Job 25: breaking drops the contents and the block; a pickaxe-only machine drops no block without one. */
    @Test
    void breakingDropsContentsAndTheBlock() {
        Launcher game = Launcher.start();
        MachineBlockEntity harvester = place(game, POS, "harvester");
        harvester.setItem(2, new ItemStack(Items.WHEAT, 12));
        game.player.getInventory().setItem(0, new ItemStack(Items.IRON_PICKAXE));
        // Mined with an iron pickaxe, the harvester drops itself and its 12 wheat, and leaves air.
        game.mine(POS);
        assertEquals(List.of("1 powerfarm:harvester", "12 minecraft:wheat"), drops(game));
        assertTrue(game.level.getBlockState(POS).isAir());

        harvester = place(game, new BlockPos(0, 1, 5), "harvester");
        harvester.setItem(0, new ItemStack(Items.WHEAT, 3));
        // With an empty hand the second harvester drops only its 3 wheat, while the grow lamp
        // drops itself with no tool.
        game.player.getInventory().setItem(0, ItemStack.EMPTY);
        game.mine(harvester.getBlockPos());
        place(game, new BlockPos(0, 1, 10), "grow_lamp");
        game.mine(new BlockPos(0, 1, 10));
        // The first drops still lie in the world, so the list holds all four stacks.
        assertEquals(List.of("1 powerfarm:grow_lamp", "1 powerfarm:harvester", "12 minecraft:wheat", "3 minecraft:wheat"), drops(game));
    }

    static List<String> drops(Launcher game) {
        // The box reaches 20 blocks past POS, which covers the machine at z = 10; sorting makes
        // the spawn order irrelevant.
        return game.level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(20, 20, 20), ItemEntity::isAlive)
                .stream().map(drop -> drop.getItem().toString()).sorted().toList();
    }

    /** Rule: data is synced as 16-bit shorts, so the tank's up to 64000 mB reach its screen in two parts. */
    @Test
    void syncedDataSurvivesTheSixteenBitCut() {
        Launcher game = Launcher.start();
        MachineBlockEntity tank = place(game, POS, "water_tank");
        game.use(POS);
        // 32,767 is the largest signed 16-bit value, and 40,000 and 64,000 go past it, so they
        // only arrive intact if split in two.
        for (int water : new int[] {32_767, 40_000, 64_000}) {
            // Draining the full 64,000 first leaves the tank holding exactly the amount added
            // next.
            tank.drainWater(64_000);
            tank.addWater(water);
            // One tick lets the new amount sync to the open screen before its tooltip is read.
            game.tick(1);
            assertEquals(water + " / 64000 mB", game.frame(GuiTest.LEFT + 70, GuiTest.TOP + 40).tooltip);
        }
    }
}
