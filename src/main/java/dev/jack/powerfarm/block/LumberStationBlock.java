/*
 * Ties MachineBlock to the lumber station's block entity type, fetched through the supplier only
 * when needed, and to its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.LumberStationBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The lumber station block (see {@link MachineBlock}). */
public class LumberStationBlock extends MachineBlock<LumberStationBlockEntity> {
    public LumberStationBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.LUMBER_STATION, LumberStationBlockEntity::serverTick);
    }
}
