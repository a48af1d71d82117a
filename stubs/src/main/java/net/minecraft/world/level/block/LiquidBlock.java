// Stand-in for Minecraft's LiquidBlock (water, lava): level 0 is a source, 1..15 flowing.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.LEVEL);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // Only the source flag; the game's fluid state also carries amount and falling.
        return new FluidState(this.fluid, state.getValue(BlockStateProperties.LEVEL) == 0);
    }
}
