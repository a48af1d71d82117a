package dev.jack.powerfarm.block;

import net.minecraft.world.level.block.Block;

/** The copper cable: a plain block with no block entity, which CableNetwork walks through. */
public class CableBlock extends Block {
    public CableBlock(Properties properties) {
        super(properties);
    }
}
