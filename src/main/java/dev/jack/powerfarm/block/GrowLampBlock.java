/*
 * Ties MachineBlock to the grow lamp's block entity type, fetched through the supplier when
 * needed, and to its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.GrowLampBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The grow lamp block (see {@link MachineBlock}). */
public class GrowLampBlock extends MachineBlock<GrowLampBlockEntity> {
    public GrowLampBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.GROW_LAMP, GrowLampBlockEntity::serverTick);
    }
}
