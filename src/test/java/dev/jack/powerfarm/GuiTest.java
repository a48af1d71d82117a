/*
 * Drives the machine screens through the test launcher the way a player would. Each test calls
 * Launcher.start(), places machine blocks by registry id and opens their screens with game.use. It
 * then clicks, presses keys or renders frames at points measured from the panel's top-left corner.
 * The helpers at, place and scan share the LEFT/TOP origin, so all tests use panel-relative
 * coordinates. Block-side results are read from the MachineBlockEntity, and synced results from
 * the screen's MachineMenu.
 */
package dev.jack.powerfarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import dev.jack.powerfarm.block.entity.MachineBlockEntity;
import dev.jack.powerfarm.block.entity.MachineBlockEntity.SideMode;
import dev.jack.powerfarm.menu.MachineMenu;
import dev.jack.powerfarm.registry.ModCreativeTab;

import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.fabricmc.loader.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3, 19, 20 (the popup), 22 and 23: the creative tab and the machine screens as a player uses them. */
class GuiTest {
    /**
     * The panel origin of a 176x166 container panel centred in the window. For example, a window
     * 400 wide would give LEFT = (400 - 176) / 2 = 112.
     */
    static final int LEFT = (Minecraft.WIDTH - 176) / 2, TOP = (Minecraft.HEIGHT - 166) / 2;
    /** Panel position of each face's cell in the side-configuration popup, by Direction ordinal. */
    static final int[][] CELLS = {{80, 76}, {80, 44}, {80, 60}, {96, 76}, {64, 60}, {96, 60}};

    /**
     * Turns a panel-relative point into a window-coordinate click with button 0. For example,
     * (165, 8) becomes (LEFT + 165, TOP + 8).
     */
    static MouseButtonEvent at(int x, int y) {
        return new MouseButtonEvent(LEFT + x, TOP + y, 0);
    }

    /**
     * Places the block with id powerfarm:<name> and returns the block entity found at pos. The
     * cast throws ClassCastException if that entity is not a MachineBlockEntity.
     */
    static MachineBlockEntity place(Launcher game, BlockPos pos, String name) {
        game.place(pos, Launcher.block("powerfarm:" + name));
        return (MachineBlockEntity) game.level.getBlockEntity(pos);
    }

    /** Every text and tooltip the shown screen draws with the mouse anywhere over its machine part. */
    static Set<String> scan(Launcher game) {
        Set<String> seen = new HashSet<>();
        // Only the top 96 rows are swept, in 3-pixel steps: 32 rows by 59 columns, or 1888 frames.
        // A hover area narrower than 3 pixels can fall between samples and be missed.
        for (int y = 0; y < 96; y += 3) {
            for (int x = 0; x < 176; x += 3) {
                GuiGraphicsExtractor frame = game.frame(LEFT + x, TOP + y);
                seen.addAll(frame.texts);
                // A frame with nothing hovered has a null tooltip; it is skipped so the set holds
                // only real strings.
                if (frame.tooltip != null) seen.add(frame.tooltip);
            }
        }
        return seen;
    }

    /** Job 3: the tab lists the 14 items in order; the copper cable is left out when techreborn is loaded. */
    @Test
    void creativeTabListsItemsWithoutCableUnderTechReborn(@TempDir Path mod) throws Exception {
        // First start, without techreborn: all 14 items are expected in this exact order, with
        // copper_cable second.
        Launcher.start();
        List<String> items = new ArrayList<>();
        ModCreativeTab.TAB.getDisplayItems().forEach(stack -> items.add(stack.getItem().toString()));
        assertEquals(List.of("steam_generator", "copper_cable", "electric_furnace", "sprinkler", "harvester",
                "ranch_station", "biogas_generator", "electro_apiary", "grow_lamp", "lumber_station", "water_pump",
                "water_tank", "lava_pump", "fluid_pipe").stream().map(n -> "powerfarm:" + n).toList(), items);

        // Writes a minimal fabric.mod.json with id techreborn into the temporary folder. Passing
        // that folder through fabric.addMods makes the second start treat techreborn as loaded.
        Files.writeString(mod.resolve("fabric.mod.json"), "{\"schemaVersion\": 1, \"id\": \"techreborn\"}");
        System.setProperty("fabric.addMods", mod.toString());
        try {
            Launcher.start();
        } finally {
            // Cleared in finally so later starts in the same JVM do not pick up the fake mod, even
            // if start throws.
            System.clearProperty("fabric.addMods");
        }
        // The expected second list is the first one without copper_cable, order otherwise
        // unchanged: 13 items.
        items.remove("powerfarm:copper_cable");
        assertEquals(items, ModCreativeTab.TAB.getDisplayItems().stream().map(s -> s.getItem().toString()).toList());
    }

    /** Job 19: each screen opens from its block and draws its panel, slots, bars and title with the synced values. */
    @Test
    void everyScreenDrawsTitleSlotsAndSyncedValues() throws Exception {
        Launcher game = Launcher.start();
        // x += 3 places the machines at x = 3, 6, 9, … so each gets its own position.
        int x = 0;
        for (String name : StartTest.MACHINES) {
            MachineBlockEntity machine = place(game, new BlockPos(x += 3, 1, 0), name);
            long capacity = machine.getEnergyStorage(Direction.UP).capacity;
            // Sets a quarter charge. With a capacity of 10000 the tooltip must read "2500 / 10000
            // E (25%)". Machines with capacity 0 skip the energy checks below.
            machine.getEnergyStorage(Direction.UP).amount = capacity / 4;
            // Adds 1000 mB of water; this is only checked for machines whose water capacity is
            // above 0.
            machine.addWater(1000);
            AbstractContainerScreen<?> screen = game.use(machine.getBlockPos());
            String title = screen.getTitle().getString();
            // The title must be translated text, not a raw key containing the mod id.
            assertFalse(title.contains("powerfarm"), title);

            Set<String> seen = scan(game);
            assertTrue(seen.contains(title), name);
            if (capacity > 0) assertTrue(seen.contains(capacity / 4 + " / " + capacity + " E (25%)"), name);
            if (machine.getWaterCapacity() > 0) {
                assertTrue(seen.contains("1000 / " + machine.getWaterCapacity() + " mB"), name);
            }
            // Each screen is saved as target/screens/<name>.png and read back so pixel colours can
            // be checked.
            Path png = Path.of("target", "screens", name + ".png");
            game.frame(0, 0).writePng(png);
            BufferedImage image = ImageIO.read(png.toFile());
            // Panel background grey at panel point (4, 75).
            assertEquals(0xFFC6C6C6, image.getRGB(LEFT + 4, TOP + 75), name);
            // With a quarter charge, the energy bar must be filled red at panel point (10, 67).
            if (capacity > 0) assertEquals(0xFFD43F3F, image.getRGB(LEFT + 10, TOP + 67), name + " energy bar");
            for (Slot slot : screen.getMenu().slots) {
                // Both the pixel just outside the top-left corner of the 16x16 item area and its
                // last pixel at (x + 15, y + 15) must be the slot grey.
                assertEquals(0xFF8B8B8B, image.getRGB(LEFT + slot.x - 1, TOP + slot.y - 1), name + " slot " + slot.index);
                assertEquals(0xFF8B8B8B, image.getRGB(LEFT + slot.x + 15, TOP + slot.y + 15), name + " slot " + slot.index);
            }
        }
    }

    /** Texts: every translation key the screens, items and tab use resolves, and en_us.json holds no other. */
    @Test
    void everyLangEntryIsUsedAndResolved() throws Exception {
        Launcher game = Launcher.start();
        Set<String> seen = new HashSet<>();
        ModCreativeTab.TAB.getDisplayItems().forEach(stack -> seen.add(stack.getHoverName().getString()));
        seen.add(ModCreativeTab.TAB.getDisplayName().getString());
        int x = 0;
        for (String name : StartTest.MACHINES) {
            MachineBlockEntity machine = place(game, new BlockPos(x += 3, 1, 0), name);
            // Banks 5 XP so that the XP bar's tooltip text is drawn and collected.
            machine.addXp(5);
            game.use(machine.getBlockPos());
            seen.addAll(scan(game));
            // Machines with item slots are scanned again after toggling auto-output and one tick.
            // This collects the label for the other auto-output state too.
            if (machine.getContainerSize() > 0) {
                machine.toggleAutoOutput();
                game.tick(1);
                seen.addAll(scan(game));
            }
        }
        // Uses the screen still open from the last game.use in the loop, which belongs to
        // lumber_station, the last entry in MACHINES.
        AbstractContainerScreen<?> screen = Minecraft.getInstance().screen;
        screen.mouseClicked(at(165, 8), false);
        // Four passes, each clicking every face cell once, step all faces through the four side
        // modes. Each mode's labels and tooltips are scanned along the way.
        for (int mode = 0; mode < 4; mode++) {
            seen.addAll(scan(game));
            for (int[] cell : CELLS) screen.mouseClicked(at(cell[0] + 3, cell[1] + 3), false);
        }
        // No collected text may still contain an untranslated powerfarm. key.
        seen.forEach(text -> assertFalse(text.contains("powerfarm."), text));
        var lang = JsonParser.parseReader(new InputStreamReader(
                GuiTest.class.getResourceAsStream("/assets/powerfarm/lang/en_us.json"))).getAsJsonObject();
        lang.entrySet().forEach(entry -> {
            // Each value is split on %s with limit -1, so trailing empty parts are kept. The parts
            // are quoted and joined with .*. For example, "Stored XP: %s (click to claim)" becomes
            // a pattern that finds "Stored XP: 5 (click to claim)".
            Pattern value = Pattern.compile(String.join(".*", List.of(entry.getValue().getAsString().split("%s", -1))
                    .stream().map(Pattern::quote).toList()));
            // Every entry must match some collected text, so an entry that no screen, item or tab
            // shows fails with its key as the message.
            assertTrue(seen.stream().anyMatch(text -> value.matcher(text).find()), entry.getKey());
        });
    }

    /** Job 20: the IO button opens the popup; a face's cell cycles its mode; ESC or a click outside closes only the popup. */
    @Test
    void sidePopupCyclesModesAndClosesWithoutClosingTheScreen() {
        Launcher game = Launcher.start();
        MachineBlockEntity furnace = place(game, new BlockPos(0, 1, 0), "electric_furnace");
        AbstractContainerScreen<?> screen = game.use(furnace.getBlockPos());
        MachineMenu client = (MachineMenu) screen.getMenu();
        // The IO button at panel point (165, 8) opens the side-configuration popup.
        screen.mouseClicked(at(165, 8), false);
        assertTrue(game.frame(0, 0).texts.contains("Side Configuration"));
        // One click on a face's cell advances that face by one mode. Starting from DEFAULT, the
        // order is INPUT, OUTPUT, NONE, then back to DEFAULT, so after four rounds every face is
        // DEFAULT again.
        for (SideMode mode : List.of(SideMode.INPUT, SideMode.OUTPUT, SideMode.NONE, SideMode.DEFAULT)) {
            for (Direction face : Direction.values()) {
                screen.mouseClicked(at(CELLS[face.ordinal()][0] + 3, CELLS[face.ordinal()][1] + 3), false);
                assertEquals(mode, furnace.getSideMode(face));
                // The client menu must already show the new mode right after the click, without a
                // tick.
                assertEquals(mode, client.getSideMode(face));
            }
        }
        // Cycling from the block entity moves UP from DEFAULT to INPUT, and one tick syncs it to
        // the screen. Hovering UP's cell at (80, 44) + 3 then shows "Top: Input".
        furnace.cycleSideMode(Direction.UP);
        game.tick(1);
        assertEquals("Top: Input", game.frame(LEFT + 83, TOP + 47).tooltip);

        screen.mouseClicked(at(60, 24), false);
        assertTrue(game.frame(0, 0).texts.contains("Side Configuration"), "a click inside keeps it open");
        // Key code 256 is GLFW's escape key; with the popup open it closes only the popup.
        screen.keyPressed(new KeyEvent(256, 0, 0));
        assertFalse(game.frame(0, 0).texts.contains("Side Configuration"));
        assertSame(screen, Minecraft.getInstance().screen);
        screen.mouseClicked(at(165, 8), false);
        // Panel point (20, 150) is outside the popup, so this click closes the popup but not the
        // screen.
        screen.mouseClicked(at(20, 150), false);
        assertFalse(game.frame(0, 0).texts.contains("Side Configuration"));
        assertSame(screen, Minecraft.getInstance().screen);
        screen.keyPressed(new KeyEvent(256, 0, 0));
        // With no popup open, escape closes the screen, and the player's container menu is
        // cleared.
        assertNull(game.player.containerMenu, "ESC without the popup closes the screen");
    }

    /** Job 22: harvests bank XP; clicking the XP bar gives it to the player and empties the bank. */
    @Test
    void xpBarClickGivesBankedXpToThePlayer() {
        Launcher game = Launcher.start();
        BlockPos pos = new BlockPos(0, 1, 0);
        MachineBlockEntity harvester = place(game, pos, "harvester");
        // Gives the harvester 2000 energy so it can run its harvests.
        harvester.getEnergyStorage(Direction.UP).amount = 2000;
        AbstractContainerScreen<?> screen = game.use(pos);
        // Runs up to 12 rounds of 100 ticks, stopping as soon as XP is banked. Each round replants
        // three ripe wheat (age 7) on farmland at dx -1..1, two blocks towards +z. Flag 3 sends
        // block updates and syncs the change to clients.
        for (int cycle = 0; cycle < 12 && harvester.getStoredXp() == 0; cycle++) {
            for (int dx = -1; dx <= 1; dx++) {
                game.level.setBlock(pos.offset(dx, -1, 2), Blocks.FARMLAND.defaultBlockState(), 3);
                game.level.setBlock(pos.offset(dx, 0, 2), ((CropBlock) Blocks.WHEAT).getStateForAge(7), 3);
            }
            game.tick(100);
        }
        int xp = harvester.getStoredXp();
        assertTrue(xp > 0);
        // Hovering the XP bar at panel point (158, 40) shows the claim tooltip with the banked
        // amount.
        assertEquals("Stored XP: " + xp + " (click to claim)", game.frame(LEFT + 158, TOP + 40).tooltip);
        screen.mouseClicked(at(158, 40), false);
        // The player's total experience rises by the whole bank, and both the block entity and the
        // synced menu drop to 0.
        assertEquals(xp, game.player.totalExperience);
        assertEquals(0, harvester.getStoredXp());
        assertEquals(0, ((MachineMenu) screen.getMenu()).getStoredXp());
    }

    /** Job 23: shift-click moves a stack from the player into the machine slot that takes it, and back. */
    @Test
    void shiftClickMovesStacksBetweenPlayerAndMachine() {
        Launcher game = Launcher.start();
        MachineBlockEntity generator = place(game, new BlockPos(0, 1, 0), "steam_generator");
        game.use(generator.getBlockPos());
        var menu = game.player.containerMenu;
        var inventory = game.player.getInventory();
        // Menu indices 3 and 4 reach inventory slots 9 and 10. This means the generator's three
        // slots come first in the menu.
        inventory.setItem(9, new ItemStack(Items.WATER_BUCKET));
        inventory.setItem(10, new ItemStack(Items.COAL, 20));
        menu.quickMoveStack(game.player, 3);
        menu.quickMoveStack(game.player, 4);
        // The water bucket must land in slot 1, not in fuel slot 0, while the coal fills slot 0.
        assertTrue(generator.getItem(1).is(Items.WATER_BUCKET), "not the fuel slot");
        assertEquals(20, generator.getItem(0).getCount());
        assertTrue(inventory.getItem(9).isEmpty() && inventory.getItem(10).isEmpty());

        menu.quickMoveStack(game.player, 0);
        assertTrue(generator.getItem(0).isEmpty());
        // Inventory slot 8 is the last hotbar slot: the stack goes back to the hotbar and fills it
        // from its end.
        assertEquals(20, inventory.getItem(8).getCount(), "hotbar first");

        // A stack already in a feed slot is topped up before an empty feed slot is used.
        MachineBlockEntity ranch = place(game, new BlockPos(3, 1, 0), "ranch_station");
        ranch.setItem(2, new ItemStack(Items.WHEAT, 10));
        game.use(ranch.getBlockPos());
        inventory.setItem(9, new ItemStack(Items.WHEAT, 5));
        // Menu index 13 is inventory slot 9 here, so the ranch station puts 13 - 9 = 4 of its own
        // slots ahead of the player's.
        game.player.containerMenu.quickMoveStack(game.player, 13);
        assertEquals(15, ranch.getItem(2).getCount());
        // The 5 wheat join the 10 already in slot 2, making 15, and slot 0 stays empty.
        assertTrue(ranch.getItem(0).isEmpty());
    }
}
