/*
 * Stores up to 64,000 mB of water and moves it between buckets and the pipe network. Each server
 * tick, serverTick pushes outputs, handles at most one bucket, calls WaterNetwork.distribute, and
 * lights the block while water is stored. A water bucket in the input slot fills the tank and
 * sends an empty bucket out. An empty bucket drains 1000 mB into a water bucket in the output
 * slot. Because the capacity exceeds 15 bits, data exposes the level as two halves.
 */
package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.fluid.WaterNetwork;
import dev.jack.powerfarm.menu.WaterTankMenu;
import dev.jack.powerfarm.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Water tank. Accepts a water bucket in its input slot (empty bucket comes out),
 *  distributes through the pipe network, and converts back the other way: an empty bucket
 *  in the input slot pulls one bucket of water out of the tank into the output slot. */
public class WaterTankBlockEntity extends MachineBlockEntity {

    /**
     * 64,000 is above 32767, which is why data splits the water amount into two values.
     */
    public static final int TANK_CAPACITY = 64_000;
    public static final int MAX_PUSH_PER_TICK = 100;
    public static final int BUCKET_MB = 1000;

    public static final int SLOT_BUCKET_IN = 0;
    public static final int SLOT_BUCKET_OUT = 1;
    public static final int SLOT_COUNT = 2;
    /**
     * For example, 40000 gives LO = 40000 & 0x7fff = 7232 and HI = 40000 >> 15 = 1, and HI * 32768
     * + LO gives back 40000.
     */
    public static final int DATA_WATER_LO = 0;
    public static final int DATA_WATER_HI = 1;
    public static final int DATA_COUNT = 2;

    private final ContainerData data = new ContainerData() {
        // The water amount is split into 15-bit halves for syncing.
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_WATER_LO -> water & 0x7fff;
                case DATA_WATER_HI -> water >> 15;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public WaterTankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WATER_TANK, pos, state, SLOT_COUNT, 0, 0, 0, TANK_CAPACITY);
    }

    @Override
    protected FluidIo fluidIo() {
        // Pipes may both insert into and extract from this tank.
        return FluidIo.BOTH;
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
        // Slot 0 takes a water bucket (fill) or an empty bucket (drain); slot 1 only outputs.
        return slot != SLOT_BUCKET_IN || stack.is(Items.WATER_BUCKET) || stack.is(Items.BUCKET);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WaterTankBlockEntity tank) {
        // Client-side ticks return at once; all bucket and network work is server-only.
        if (!(level instanceof ServerLevel serverLevel)) return;

        tank.pushOutputs(serverLevel);
        tank.handleBuckets();
        WaterNetwork.distribute(serverLevel, pos, tank, false, MAX_PUSH_PER_TICK);
        tank.setLit(tank.water > 0); // lit while the tank holds water
    }

    /**
     * At most one bucket is converted per call, and filling takes priority over draining when the
     * input holds water buckets.
     */
    private void handleBuckets() {
        ItemStack bucketIn = items.get(SLOT_BUCKET_IN);
        ItemStack bucketOut = items.get(SLOT_BUCKET_OUT);

        // Filling needs room for a full 1000 mB and an output that is empty or a bucket stack
        // below its maximum.
        if (bucketIn.is(Items.WATER_BUCKET) && canAddWater(BUCKET_MB)
                && (bucketOut.isEmpty() || bucketOut.is(Items.BUCKET) && bucketOut.getCount() < bucketOut.getMaxStackSize())) {
            bucketIn.shrink(1);
            addWater(BUCKET_MB);
            if (bucketOut.isEmpty()) items.set(SLOT_BUCKET_OUT, new ItemStack(Items.BUCKET));
            else bucketOut.grow(1);
        } else if (bucketIn.is(Items.BUCKET) && water >= BUCKET_MB && bucketOut.isEmpty()) {
            // Draining needs at least 1000 mB and an empty output slot. With 999 mB, or anything
            // already in the output, nothing happens.
            bucketIn.shrink(1);
            drainWater(BUCKET_MB);
            items.set(SLOT_BUCKET_OUT, new ItemStack(Items.WATER_BUCKET));
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.water_tank");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new WaterTankMenu(containerId, playerInventory, this, data);
    }

    public static ContainerData clientData() {
        return new SimpleContainerData(DATA_COUNT);
    }
}
