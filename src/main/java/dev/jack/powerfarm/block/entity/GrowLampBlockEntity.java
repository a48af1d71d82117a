package dev.jack.powerfarm.block.entity;

import dev.jack.powerfarm.menu.GrowLampMenu;
import dev.jack.powerfarm.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Grow Lamp: a passive plant booster. It draws FE every tick and, every {@value #CYCLE_TICKS}
 * ticks, gives each unripe crop and sapling within a 9×9×5 area a chance to grow, paying energy
 * for every boost. The lamp is lit while it is powered.
 */
public class GrowLampBlockEntity extends MachineBlockEntity {

    public static final int CAPACITY = 2_000;
    public static final int MAX_RECEIVE_PER_TICK = 32;
    /**
     * 2 FE per tick adds up to 80 FE per 40-tick cycle, before the 40 FE paid for each boost.
     */
    public static final int ENERGY_PER_TICK = 2;
    public static final int ENERGY_PER_BOOST = 40;
    public static final int CYCLE_TICKS = 40;
    public static final int RADIUS = 4;
    /**
     * A 5% roll per eligible block per cycle means 20 unripe crops get about one boost per cycle.
     */
    public static final float GROWTH_CHANCE = 0.05F;

    public static final int DATA_ENERGY = 0;
    public static final int DATA_COUNT = 1;

    private int cooldown;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return index == DATA_ENERGY ? (int) energy.getAmount() : 0;
        }

        @Override
        public void set(int index, int value) {
            // Read-only on the client.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public GrowLampBlockEntity(BlockPos pos, BlockState state) {
        // No inventory slots, and the lamp only receives energy.
        super(ModBlockEntities.GROW_LAMP, pos, state, 0, CAPACITY, MAX_RECEIVE_PER_TICK, 0);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, GrowLampBlockEntity lamp) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Below 2 FE the cooldown pauses instead of resetting, so the cycle continues once power
        // returns.
        boolean powered = lamp.energy.amount >= ENERGY_PER_TICK;
        if (powered) {
            lamp.energy.amount -= ENERGY_PER_TICK;
            lamp.setChanged();
            lamp.cooldown++;
            if (lamp.cooldown >= CYCLE_TICKS) {
                lamp.cooldown = 0;
                lamp.boostCrops(serverLevel);
            }
        }

        // Called every tick with the current powered state, not only when that state changes.
        lamp.setLit(powered);
    }

    /** Gives each unripe crop and sapling in range a chance to grow, paying energy per boost. */
    private void boostCrops(ServerLevel level) {
        // Scans a 9 x 5 x 9 volume at and below the lamp.
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // dy runs from -4 to 0, giving 5 layers with the lamp's own layer included, or 405
                // positions in all.
                for (int dy = -RADIUS; dy <= 0; dy++) {
                    BlockPos target = worldPosition.offset(dx, dy, dz);
                    BlockState targetState = level.getBlockState(target);

                    // Fully grown crops are skipped. The continue means a crop block is never also
                    // checked as a sapling.
                    if (targetState.getBlock() instanceof CropBlock crop && !crop.isMaxAge(targetState)) {
                        // Energy is checked before the random roll, so once the buffer drops below
                        // 40 FE no more rolls are made during the scan.
                        if (energy.amount >= ENERGY_PER_BOOST && level.getRandom().nextFloat() < GROWTH_CHANCE) {
                            crop.growCrops(level, target, targetState);
                            energy.amount -= ENERGY_PER_BOOST;
                        }
                        continue;
                    }

                    if (targetState.getBlock() instanceof SaplingBlock sapling) {
                        if (energy.amount >= ENERGY_PER_BOOST && level.getRandom().nextFloat() < GROWTH_CHANCE) {
                            sapling.performBonemeal(level, level.getRandom(), target, targetState);
                            energy.amount -= ENERGY_PER_BOOST;
                        }
                    }
                }
            }
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.powerfarm.grow_lamp");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new GrowLampMenu(containerId, playerInventory, this, data);
    }

    /** Client-side data container, synced from the server by the menu's data slots. */
    public static ContainerData clientData() {
        return new SimpleContainerData(DATA_COUNT);
    }
}
