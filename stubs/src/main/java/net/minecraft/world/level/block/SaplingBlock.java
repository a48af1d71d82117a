// Stand-in for Minecraft's SaplingBlock (oak): survives on dirt or farmland; bonemeal moves it to stage 1,
// then grows a small oak (four logs and natural leaves).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SaplingBlock extends Block {
    public static final IntegerProperty STAGE = BlockStateProperties.STAGE;

    public SaplingBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // Only these two blocks; the game accepts any block in its dirt tag as well as farmland.
        return below.is(Blocks.DIRT) || below.is(Blocks.FARMLAND);
    }

    /**
     * With no random tick here, only this call grows the sapling; the game's oak also varies in
     * height and leaves.
     */
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        if (state.getValue(STAGE) == 0) {
            level.setBlock(pos, state.setValue(STAGE, 1), 4);
            return;
        }
        for (int dy = 0; dy < 4; dy++) grow(level, pos, pos.offset(0, dy, 0), Blocks.OAK_LOG.defaultBlockState());
        for (int dy = 2; dy < 4; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dz != 0) grow(level, pos, pos.offset(dx, dy, dz), LeavesBlock.natural(Math.abs(dx) + Math.abs(dz)));
                }
            }
        }
        grow(level, pos, pos.offset(0, 4, 0), LeavesBlock.natural(1));
    }

    /** A tree takes only air, leaves and its own sapling's place, as the game's tree growth does. */
    private static void grow(ServerLevel level, BlockPos sapling, BlockPos pos, BlockState state) {
        BlockState there = level.getBlockState(pos);
        if (there.isAir() || there.is(BlockTags.LEAVES) || pos.equals(sapling)) level.setBlock(pos, state, 3);
    }
}
