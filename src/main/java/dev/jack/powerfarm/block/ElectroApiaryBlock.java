/*
 * Ties MachineBlock to the electro-apiary's block entity type, fetched through the supplier only
 * when needed, and to its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.ElectroApiaryBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The electro-apiary block (see {@link MachineBlock}). */
public class ElectroApiaryBlock extends MachineBlock<ElectroApiaryBlockEntity> {
    public ElectroApiaryBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.ELECTRO_APIARY, ElectroApiaryBlockEntity::serverTick);
    }
}
