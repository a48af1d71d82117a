/*
 * Ties MachineBlock to the electric furnace's block entity type, fetched through the supplier only
 * when needed, and to its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.ElectricFurnaceBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The electric furnace block (see {@link MachineBlock}). */
public class ElectricFurnaceBlock extends MachineBlock<ElectricFurnaceBlockEntity> {
    public ElectricFurnaceBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.ELECTRIC_FURNACE, ElectricFurnaceBlockEntity::serverTick);
    }
}
