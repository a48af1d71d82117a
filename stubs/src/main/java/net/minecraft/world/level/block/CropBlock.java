// Stand-in for Minecraft's CropBlock (the wheat crop): ages 0..7 on farmland, drops wheat and seeds when ripe.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;
    public static final int MAX_AGE = 7;

    public CropBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    public boolean isMaxAge(BlockState state) {
        return state.getValue(AGE) >= MAX_AGE;
    }

    public BlockState getStateForAge(int age) {
        return defaultBlockState().setValue(AGE, age);
    }

    /** One growth step. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Grows one step on every random tick; the game also needs enough light and a passed
        // growth-chance roll.
        if (!isMaxAge(state)) level.setBlock(pos, getStateForAge(state.getValue(AGE) + 1), 2);
    }

    /** Bonemeal-like growth of 2 to 5 steps. */
    public void growCrops(Level level, BlockPos pos, BlockState state) {
        int age = Math.min(MAX_AGE, state.getValue(AGE) + 2 + level.getRandom().nextInt(4));
        level.setBlock(pos, getStateForAge(age), 2);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Checks only for farmland below; the game also needs enough light.
        return level.getBlockState(pos.below()).is(Blocks.FARMLAND);
    }

    @Override
    protected List<ItemStack> drops(BlockState state, RandomSource random) {
        // A fixed rule here; the game takes crop drops from its loot table.
        List<ItemStack> drops = new ArrayList<>();
        if (isMaxAge(state)) {
            drops.add(new ItemStack(Items.WHEAT));
            drops.add(new ItemStack(Items.WHEAT_SEEDS, 1 + random.nextInt(3)));
        } else {
            drops.add(new ItemStack(Items.WHEAT_SEEDS));
        }
        return drops;
    }
}
