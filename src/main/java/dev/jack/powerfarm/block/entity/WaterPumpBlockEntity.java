/*
 * Pulls water from neighbouring source blocks into the inherited tank and feeds it into the pipe
 * network. Each server tick, serverTick counts horizontal neighbours that are water sources. With
 * two or more, it adds PUMP_PER_TICK if the tank has room. It then calls WaterNetwork.distribute
 * with MAX_PUSH_PER_TICK whether or not the pump is active, and sets the lit state to match
 * activity. The pump has no slots and no energy, and pipes may only extract from it.
 */
package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.fluid.WaterNetwork;
import dev.jack.powerfarm.menu.WaterPumpMenu;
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
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Water pump: with at least two horizontally adjacent water sources it fills its internal tank,
 *  which is pushed into the pipe network (see {@link WaterNetwork}). */
public class WaterPumpBlockEntity extends MachineBlockEntity {

    public static final int TANK_CAPACITY = 4000;
    /** mB pumped per tick while active. */
    public static final int PUMP_PER_TICK = 10;
    /** Out-flow cap (mB/t). */
    public static final int MAX_PUSH_PER_TICK = 100;
    public static final int DATA_WATER = 0;
    public static final int DATA_COUNT = 1;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return index == DATA_WATER ? water : 0;
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public WaterPumpBlockEntity(BlockPos pos, BlockState state) {
        // The zeros leave the pump without slots or energy; only the tank capacity is set.
        super(ModBlockEntities.WATER_PUMP, pos, state, 0, 0, 0, 0, TANK_CAPACITY);
    }

    @Override
    protected FluidIo fluidIo() {
        return FluidIo.EXTRACT; // only outputs water
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WaterPumpBlockEntity pump) {
        // Client-side ticks return at once, so pumping and distribution happen only on the server.
        if (!(level instanceof ServerLevel serverLevel)) return;

        // The pump only runs with at least two horizontally adjacent water source blocks.
        int sources = 0;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            FluidState fluid = level.getFluidState(pos.relative(dir));
            // Flowing water and other fluids do not count; only water source blocks do.
            if (fluid.isSource() && fluid.getType() == Fluids.WATER) sources++;
        }
        // For example, sources to the north and east give 2, so the pump is active; a single
        // source leaves it idle.
        boolean active = sources >= 2;
        if (active && pump.canAddWater(PUMP_PER_TICK)) pump.addWater(PUMP_PER_TICK);

        // This runs even when the pump is idle, so stored water keeps flowing out.
        WaterNetwork.distribute(serverLevel, pos, pump, true, MAX_PUSH_PER_TICK);
        // The lit state follows source activity, not how much water is stored.
        pump.setLit(active);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.water_pump");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new WaterPumpMenu(containerId, playerInventory, this, data);
    }

    public static ContainerData clientData() {
        return new SimpleContainerData(DATA_COUNT);
    }
}
