// Stand-in for the host's start (Fabric Loader and the game): reads every fabric.mod.json, creates and calls the
// "main" and "client" entrypoints by name, and hands back a world and a player. Its main plays one short scene.
package net.fabricmc.loader;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

public final class Launcher {
    public final ServerLevel level;
    public final Player player;

    private Launcher(ServerLevel level, Player player) {
        this.level = level;
        this.player = player;
    }

    /** Starts the game with every mod found, as the loader does, in a new flat world. */
    public static Launcher start() {
        FabricLoader.reload();
        // The game's bootstrap: vanilla content is registered before any mod runs.
        BlockEntityType.CHEST.getClass();
        Items.AIR.getClass();
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        ServerLevel level = new ServerLevel(42L);
        Player player = new Player(level);
        Minecraft.getInstance().player = player;
        Minecraft.getInstance().screen = null;
        return new Launcher(level, player);
    }

    public static Block block(String id) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
    }

    /** The player places a block, as its item would. */
    public BlockState place(BlockPos pos, Block block) {
        BlockState state = block.getStateForPlacement(new BlockPlaceContext(this.level, pos));
        this.level.setBlock(pos, state, Block.UPDATE_ALL);
        return this.level.getBlockState(pos);
    }

    /** The player right-clicks a block with an empty hand; returns the screen shown, if any. */
    public AbstractContainerScreen<?> use(BlockPos pos) {
        this.level.getBlockState(pos).useWithoutItem(this.level, this.player, new BlockHitResult(pos));
        return Minecraft.getInstance().screen;
    }

    /** The player breaks a block with the item in hand: no drops when the block needs another tool. */
    public boolean mine(BlockPos pos) {
        BlockState state = this.level.getBlockState(pos);
        ItemStack tool = this.player.getMainHandItem();
        boolean drops = !state.getBlock().properties.requiresCorrectToolForDrops || tool.getItem().isCorrectToolForDrops(tool, state);
        return this.level.destroyBlock(pos, drops);
    }

    /** Runs game ticks; the open menu is synced to the client after each. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.level.tick();
            if (this.player.containerMenu != null) this.player.containerMenu.broadcastChanges();
        }
    }

    /** Draws the shown screen with the mouse at (mouseX, mouseY). */
    public GuiGraphicsExtractor frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Minecraft.WIDTH, Minecraft.HEIGHT);
        Minecraft.getInstance().screen.extractRenderState(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /** A short scene: a pumped sprinkler over wheat, and a steam generator feeding a furnace over a cable. */
    public static void main(String[] args) throws Exception {
        Launcher game = start();
        ServerLevel level = game.level;
        for (int x = -1; x <= 1; x++) {
            level.setBlock(new BlockPos(x, 0, 2), Blocks.FARMLAND.defaultBlockState(), 3);
            level.setBlock(new BlockPos(x, 1, 2), Blocks.WHEAT.defaultBlockState(), 3);
        }
        level.setBlock(new BlockPos(-1, 1, -2), Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(new BlockPos(1, 1, -2), Blocks.WATER.defaultBlockState(), 3);
        game.place(new BlockPos(0, 1, -2), block("powerfarm:water_pump"));
        game.place(new BlockPos(0, 2, -2), block("powerfarm:fluid_pipe"));
        game.place(new BlockPos(0, 3, -2), block("powerfarm:fluid_pipe"));
        game.place(new BlockPos(0, 3, -1), block("powerfarm:fluid_pipe"));
        game.place(new BlockPos(0, 3, 0), block("powerfarm:sprinkler"));

        BlockPos generator = new BlockPos(5, 1, 0);
        BlockPos furnace = new BlockPos(7, 1, 0);
        game.place(generator, block("powerfarm:steam_generator"));
        game.place(new BlockPos(6, 1, 0), block("powerfarm:copper_cable"));
        game.place(furnace, block("powerfarm:electric_furnace"));
        Container gen = (Container) level.getBlockEntity(generator);
        gen.setItem(0, new ItemStack(Items.COAL));
        gen.setItem(1, new ItemStack(Items.WATER_BUCKET));
        ((Container) level.getBlockEntity(furnace)).setItem(0, new ItemStack(Items.RAW_IRON, 2));

        game.tick(200);
        BlockState soil = level.getBlockState(new BlockPos(0, 0, 2));
        System.out.println("Farmland moisture under the sprinkler: " + soil.getValue(BlockStateProperties.MOISTURE));
        System.out.println("Sprinkler lit: " + level.getBlockState(new BlockPos(0, 3, 0)).getValue(BlockStateProperties.LIT));
        System.out.println("Wheat age under the sprinkler: " + level.getBlockState(new BlockPos(0, 1, 2)).getValue(CropBlock.AGE));
        System.out.println("Steam generator: " + gen.getItem(2) + " out, lit " + level.getBlockState(generator).getValue(BlockStateProperties.LIT));
        System.out.println("Electric furnace output: " + ((Container) level.getBlockEntity(furnace)).getItem(1));

        AbstractContainerScreen<?> screen = game.use(furnace);
        game.tick(1);
        GuiGraphicsExtractor frame = game.frame(Minecraft.WIDTH / 2 - 88 + 12, Minecraft.HEIGHT / 2 - 83 + 40);
        Path png = Path.of("target", "powerfarm-electric-furnace.png");
        frame.writePng(png);
        System.out.println("Screen " + screen.getTitle().getString() + " shows " + frame.texts + ", tooltip " + frame.tooltip);
        System.out.println("Wrote " + png.toAbsolutePath());
    }
}
