/*
 * Ties MachineBlock to the sprinkler's block entity type, fetched through the supplier when
 * needed, and to its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.SprinklerBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The sprinkler block (see {@link MachineBlock}). */
public class SprinklerBlock extends MachineBlock<SprinklerBlockEntity> {
    public SprinklerBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.SPRINKLER, SprinklerBlockEntity::serverTick);
    }
}
