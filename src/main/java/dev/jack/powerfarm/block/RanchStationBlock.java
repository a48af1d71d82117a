/*
 * Ties MachineBlock to the ranch station's block entity type, fetched through the supplier only
 * when needed, and to its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.RanchStationBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The ranch station block (see {@link MachineBlock}). */
public class RanchStationBlock extends MachineBlock<RanchStationBlockEntity> {
    public RanchStationBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.RANCH_STATION, RanchStationBlockEntity::serverTick);
    }
}
