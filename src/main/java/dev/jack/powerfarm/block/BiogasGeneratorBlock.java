/*
 * Ties MachineBlock to the biogas generator's block entity type, fetched through the supplier only
 * when needed, and to its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.BiogasGeneratorBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The biogas generator block (see {@link MachineBlock}). */
public class BiogasGeneratorBlock extends MachineBlock<BiogasGeneratorBlockEntity> {
    public BiogasGeneratorBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.BIOGAS_GENERATOR, BiogasGeneratorBlockEntity::serverTick);
    }
}
