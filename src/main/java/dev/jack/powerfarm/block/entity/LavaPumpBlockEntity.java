/*
 * Fills an internal lava tank from adjacent lava sources and hands that lava to connected fluid
 * networks on every server tick. serverTick counts source blocks on the four horizontal sides.
 * When there are at least two, it adds lava if the tank has room. It then always calls
 * WaterNetwork.distribute and lights the block while pumping.
 */
package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.fluid.WaterNetwork;
import dev.jack.powerfarm.menu.LavaPumpMenu;
import dev.jack.powerfarm.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Passive producer: when at least two lava source blocks touch its four horizontal sides it
 * fills its internal lava tank, which is then spread across connected networks by
 * {@link WaterNetwork}.
 *
 * It has no item slots and no energy storage.
 */
public class LavaPumpBlockEntity extends MachineBlockEntity {
    /**
     * An empty tank fills in 2,000 ticks at 2 per tick if nothing drains it; MAX_PUSH_PER_TICK is
     * the per-tick limit passed to WaterNetwork.distribute.
     */
    public static final int TANK_CAPACITY = 4_000;
    public static final int PUMP_PER_TICK = 2;
    public static final int MAX_PUSH_PER_TICK = 50;

    public static final int DATA_LAVA = 0;
    public static final int DATA_COUNT = 1;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // The lava amount lives in the inherited water counter; any other index reads 0.
            return index == DATA_LAVA ? water : 0;
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public LavaPumpBlockEntity(BlockPos pos, BlockState state) {
        // Slots, energy capacity and transfer rates are all zero; only the final tank-size
        // argument is nonzero.
        super(ModBlockEntities.LAVA_PUMP, pos, state, 0, 0, 0, 0, TANK_CAPACITY);
    }

    @Override
    protected FluidIo fluidIo() {
        return FluidIo.EXTRACT;
    }

    @Override
    public Fluid tankFluid() {
        return Fluids.LAVA;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, LavaPumpBlockEntity pump) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        int sources = 0;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            FluidState fluid = level.getFluidState(pos.relative(direction));
            // Flowing lava is not counted; only a source of lava adds to the count.
            if (fluid.isSource() && fluid.getType() == Fluids.LAVA) {
                sources++;
            }
        }
        boolean pumping = sources >= 2;
        // The canAddWater check keeps the tank from passing capacity; a full tank still counts as
        // pumping, so the block stays lit.
        if (pumping && pump.canAddWater(PUMP_PER_TICK)) {
            pump.addWater(PUMP_PER_TICK);
        }
        // This runs every tick, pumping or not, so stored lava keeps moving out.
        WaterNetwork.distribute(serverLevel, pos, pump, true, MAX_PUSH_PER_TICK);
        pump.setLit(pumping);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.lava_pump");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new LavaPumpMenu(containerId, playerInventory, this, data);
    }

    /**
     * Gives the client an empty holder with the same DATA_COUNT as data.
     */
    public static ContainerData clientData() {
        return new SimpleContainerData(DATA_COUNT);
    }
}
