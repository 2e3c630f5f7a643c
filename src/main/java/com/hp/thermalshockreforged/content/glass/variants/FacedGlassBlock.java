package com.hp.thermalshockreforged.content.glass.variants;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Ghostglass and liteprism faced with stone or cobalt. Light passes through unchanged.
 */
final class FacedGlassBlock extends VariantGlassBlock {
    FacedGlassBlock(BlockBehaviour.Properties properties) {
        super(properties, 0);
    }
}
