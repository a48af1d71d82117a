package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.MachineBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Shared base of the twelve machine blocks: the {@code LIT} state (false at first), the block
 * entity of the machine's type, its static {@code serverTick} on the server only, and its menu on
 * right-click (the block entity is the MenuProvider).
 */
public abstract class MachineBlock<E extends MachineBlockEntity> extends Block implements EntityBlock {

    /**
     * The type is looked up when first needed, because ModBlockEntities reads the ModBlocks fields
     * and so is not loaded yet when the blocks are built.
     */
    private final Supplier<BlockEntityType<E>> type;
    private final BlockEntityTicker<E> serverTicker;

    protected MachineBlock(Properties properties, Supplier<BlockEntityType<E>> type, BlockEntityTicker<E> serverTicker) {
        super(properties);
        this.type = type;
        this.serverTicker = serverTicker;
        this.registerDefaultState(this.defaultBlockState().setValue(BlockStateProperties.LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return this.type.get().create(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Client copies do not tick; the server runs the machine.
        return !level.isClientSide() && type == this.type.get() ? (BlockEntityTicker<T>) this.serverTicker : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MachineBlockEntity machine) {
            player.openMenu(machine);
        }
        return InteractionResult.SUCCESS;
    }
}
