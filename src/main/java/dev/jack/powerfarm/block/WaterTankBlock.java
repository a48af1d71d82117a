/*
 * Ties MachineBlock to the water tank's block entity type, fetched through the supplier when
 * needed, and its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.WaterTankBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The water tank block (see {@link MachineBlock}). */
public class WaterTankBlock extends MachineBlock<WaterTankBlockEntity> {
    public WaterTankBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.WATER_TANK, WaterTankBlockEntity::serverTick);
    }
}
