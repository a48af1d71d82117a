// Stand-in for Minecraft's farmland: moisture 0..7.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Unlike the game's farmland, it never dries out or reverts to dirt.
 */
public class FarmlandBlock extends Block {
    public FarmlandBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.MOISTURE);
    }
}
