package com.hp.thermalshockreforged.content.glass.variants;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Tinted seaglass window. It blocks 10 light levels, as the seaglass panes do.
 */
final class SeaWindowBlock extends VariantGlassBlock {
    SeaWindowBlock(BlockBehaviour.Properties properties) {
        super(properties, 10);
    }
}
