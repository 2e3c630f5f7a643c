package com.hp.thermalshockreforged.content.glass.variants;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Clear greenhouse glass: light passes through unchanged, as through its pane.
 */
final class GreenhouseGlassBlock extends VariantGlassBlock {
    GreenhouseGlassBlock(BlockBehaviour.Properties properties) {
        super(properties, 0);
    }
}
