/*
 * Ties MachineBlock to the steam generator's block entity type, fetched through the supplier only
 * when needed, and to its static serverTick.
 */
package dev.jack.powerfarm.block;

import dev.jack.powerfarm.block.entity.SteamGeneratorBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;

/** The steam generator block (see {@link MachineBlock}). */
public class SteamGeneratorBlock extends MachineBlock<SteamGeneratorBlockEntity> {
    public SteamGeneratorBlock(Properties properties) {
        super(properties, () -> ModBlockEntities.STEAM_GENERATOR, SteamGeneratorBlockEntity::serverTick);
    }
}
