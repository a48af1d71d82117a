package dev.jack.powerfarm.block;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A fluid pipe. It remembers the fluid it carries (none until a network first sends one through)
 * and has one connection flag per face, set towards pipes that can share its fluid and towards
 * blocks that expose fluid storage on that face.
 */
public class FluidPipeBlock extends Block {

    /** What a pipe carries. An empty pipe carries either fluid. */
    public enum PipeFluid implements StringRepresentable {
        EMPTY, WATER, LAVA;

        @Override
        public String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }

    public static final EnumProperty<PipeFluid> FLUID = EnumProperty.create("fluid", PipeFluid.class);

    /** The connection flag of each face. */
    public static final Map<Direction, BooleanProperty> CONNECTIONS = new EnumMap<>(Direction.class);

    static {
        for (Direction dir : Direction.values()) {
            CONNECTIONS.put(dir, BooleanProperty.create(dir.getName()));
        }
    }

    public FluidPipeBlock(Properties properties) {
        super(properties);
        BlockState state = this.defaultBlockState().setValue(FLUID, PipeFluid.EMPTY);
        for (BooleanProperty connection : CONNECTIONS.values()) {
            state = state.setValue(connection, false);
        }
        this.registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FLUID);
        CONNECTIONS.values().forEach(builder::add);
    }

    /** Whether a pipe holding pipeFluid may carry flowFluid: a water pipe never carries lava, nor a lava pipe water. */
    public static boolean compatible(PipeFluid pipeFluid, PipeFluid flowFluid) {
        return pipeFluid == PipeFluid.EMPTY || pipeFluid == flowFluid;
    }

    /** The state with each face's connection computed from the blocks around pos. */
    public static BlockState withRecomputedConnections(BlockState state, Level level, BlockPos pos) {
        PipeFluid fluid = state.getValue(FLUID);
        for (Direction dir : Direction.values()) {
            BlockPos next = pos.relative(dir);
            BlockState nextState = level.getBlockState(next);
            // Two pipes share a fluid when either is empty or both carry the same one.
            boolean connected = nextState.getBlock() instanceof FluidPipeBlock
                    ? compatible(fluid, nextState.getValue(FLUID)) || compatible(nextState.getValue(FLUID), fluid)
                    : FluidStorage.SIDED.find(level, next, dir.getOpposite()) != null;
            state = state.setValue(CONNECTIONS.get(dir), connected);
        }
        return state;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return withRecomputedConnections(this.defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return level instanceof Level world ? withRecomputedConnections(state, world, pos) : state;
    }
}
