/*
 * Ties MachineBlock to the water pump's block entity type, fetched through the supplier when
 * needed, and its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.WaterPumpBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The water pump block (see {@link MachineBlock}). */
public class WaterPumpBlock extends MachineBlock<WaterPumpBlockEntity> {
    public WaterPumpBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.WATER_PUMP, WaterPumpBlockEntity::serverTick);
    }
}
