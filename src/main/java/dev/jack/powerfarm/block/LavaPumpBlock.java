/*
 * Ties MachineBlock to the lava pump's block entity type, fetched through the supplier when
 * needed, and to its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.LavaPumpBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The lava pump block (see {@link MachineBlock}). */
public class LavaPumpBlock extends MachineBlock<LavaPumpBlockEntity> {
    public LavaPumpBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.LAVA_PUMP, LavaPumpBlockEntity::serverTick);
    }
}
