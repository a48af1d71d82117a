/*
 * Ties MachineBlock to the harvester's block entity type, fetched through the supplier when
 * needed, and to its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.HarvesterBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The harvester block (see {@link MachineBlock}). */
public class HarvesterBlock extends MachineBlock<HarvesterBlockEntity> {
    public HarvesterBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.HARVESTER, HarvesterBlockEntity::serverTick);
    }
}
