package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.menu.SprinklerMenu;
import dev.jack.powerfarm.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The Sprinkler: keeps the ground watered within a 9x9 footprint (radius 4,
 * from its own level down 4 blocks). Every {@link #CYCLE_TICKS} ticks, if it
 * has water, it pushes every hydratable block in the volume to moisture 7 and
 * gives crops a chance at an extra random tick.
 *
 * <p>Water is held in an internal tank, filled one water bucket at a time from
 * the input slot; the emptied buckets go to the output slot.
 */
public class SprinklerBlockEntity extends MachineBlockEntity {
    public static final int TANK_CAPACITY = 4000;
    /**
     * A full 4000 tank holds four buckets. At 10 water per 40-tick cycle, one bucket lasts 100
     * cycles, which is 4000 ticks.
     */
    public static final int WATER_PER_BUCKET = 1000;
    /** Ticks between each sprinkle cycle. */
    public static final int CYCLE_TICKS = 40;
    /** Water drained per cycle. */
    public static final int WATER_PER_CYCLE = 10;
    /** Scan radius (9x9 footprint). */
    public static final int RADIUS = 4;
    /** Chance per crop per cycle of an extra random tick. */
    public static final float GROWTH_CHANCE = 0.10f;

    public static final int SLOT_BUCKET_IN = 0;
    public static final int SLOT_BUCKET_OUT = 1;
    public static final int SLOT_COUNT = 2;

    public static final int DATA_ENERGY = 0;
    public static final int DATA_WATER = 1;
    public static final int DATA_COUNT = 2;

    private int cooldown;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_ENERGY -> (int) energy.getAmount();
                case DATA_WATER -> water;
                default -> 0;
            };
        }

        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public SprinklerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPRINKLER, pos, state, SLOT_COUNT,
            0, 0, 0, TANK_CAPACITY);
    }

    @Override
    protected int[] inputSlots() {
        return new int[]{SLOT_BUCKET_IN};
    }

    @Override
    public int[] outputSlots() {
        return new int[]{SLOT_BUCKET_OUT};
    }

    @Override
    public boolean isValidForSlot(int slot, ItemStack stack) {
        // Only the input slot is restricted, to water buckets.
        return slot != SLOT_BUCKET_IN || stack.is(Items.WATER_BUCKET);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SprinklerBlockEntity sprinkler) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        sprinkler.pushOutputs(serverLevel);

        sprinkler.cooldown++;
        if (sprinkler.cooldown < CYCLE_TICKS) return;
        sprinkler.cooldown = 0;

        // Top up the internal tank from a water bucket, if there's room.
        ItemStack inSlot = sprinkler.items.get(SLOT_BUCKET_IN);
        ItemStack outSlot = sprinkler.items.get(SLOT_BUCKET_OUT);
        // At most one bucket is taken per cycle. It is taken only when the whole 1000 fits in the
        // tank and the output can hold the empty bucket, or the water bucket stays put. The &&
        // binds tighter than ||.
        if (inSlot.is(Items.WATER_BUCKET) && sprinkler.canAddWater(WATER_PER_BUCKET)
            && (outSlot.isEmpty() || outSlot.is(Items.BUCKET) && outSlot.getCount() < outSlot.getMaxStackSize())) {
            inSlot.shrink(1);
            sprinkler.addWater(WATER_PER_BUCKET);
            if (outSlot.isEmpty()) {
                sprinkler.items.set(SLOT_BUCKET_OUT, new ItemStack(Items.BUCKET));
            } else {
                outSlot.grow(1);
            }
        }

        // The refill above runs first, so water from a bucket added this cycle is usable at once.
        boolean active = sprinkler.water >= WATER_PER_CYCLE;
        if (active) {
            sprinkler.drainWater(WATER_PER_CYCLE);
            sprinkler.sprinkle(serverLevel);
            sprinkler.setChanged();
            serverLevel.sendParticles(ParticleTypes.SPLASH,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                20, 2.4, 0.3, 2.4, 0);
        }
        BlockState current = sprinkler.getBlockState();
        if (current.hasProperty(BlockStateProperties.LIT)
            && current.getValue(BlockStateProperties.LIT) != active) {
            // UPDATE_ALL updates neighbours and clients. It is set only when LIT actually changes, to
            // avoid needless block updates.
            level.setBlock(pos, current.setValue(BlockStateProperties.LIT, active), Block.UPDATE_ALL);
        }
    }

    private void sprinkle(ServerLevel level) {
        RandomSource random = level.getRandom();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // From its own level down 4 blocks: 9 x 9 x 5, which is 405 positions per cycle.
                for (int dy = -RADIUS; dy <= 0; dy++) {
                    BlockPos pos = worldPosition.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    if (state.hasProperty(BlockStateProperties.MOISTURE)) {
                        if (state.getValue(BlockStateProperties.MOISTURE) < 7) {
                            // Flag 2 sends the change to clients without neighbour updates.
                            level.setBlock(pos, state.setValue(BlockStateProperties.MOISTURE, 7), 2);
                        }
                    } else if (state.getBlock() instanceof CropBlock && random.nextFloat() < GROWTH_CHANCE) {
                        state.randomTick(level, pos, random);
                    }
                }
            }
        }
    }

    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.sprinkler");
    }

    public AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player player) {
        return new SprinklerMenu(id, playerInventory, this, data);
    }

    public static ContainerData clientData() {
        return new SimpleContainerData(DATA_COUNT);
    }
}
