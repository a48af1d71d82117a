// Stand-in for Minecraft's LeavesBlock (oak): distance to the nearest log (7 when none is near), persistent
// when placed by a player; natural leaves drop a sapling one time in twenty.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class LeavesBlock extends Block {
    public LeavesBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.DISTANCE, 7));
    }

    /** Natural oak leaves at this distance from a log. */
    public static BlockState natural(int distance) {
        return Blocks.OAK_LEAVES.defaultBlockState().setValue(BlockStateProperties.DISTANCE, distance);
    }

    /** Leaves a player places are persistent. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Leaves distance at 7; the game's placement also computes it from nearby logs.
        return defaultBlockState().setValue(BlockStateProperties.PERSISTENT, true);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.DISTANCE, BlockStateProperties.PERSISTENT);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // Sets distance at once from the six neighbours; the game schedules a tick instead and
        // counts any leaves, not only this block.
        int distance = 7;
        for (Direction dir : Direction.values()) {
            BlockState near = level.getBlockState(pos.relative(dir));
            if (near.is(BlockTags.LOGS)) distance = 1;
            else if (near.is(this)) distance = Math.min(distance, near.getValue(BlockStateProperties.DISTANCE) + 1);
        }
        return state.setValue(BlockStateProperties.DISTANCE, distance);
    }

    @Override
    protected List<ItemStack> drops(BlockState state, RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        // Only the sapling roll; the game's oak leaves can also drop sticks and apples.
        if (random.nextInt(20) == 0) drops.add(new ItemStack(Items.OAK_SAPLING));
        return drops;
    }
}
