package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.content.farming.FarmInventoryBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The shared inventory of the growth seeds and the visi bulb. Its type is looked up from the block
 * it stands in.
 */
public final class GrowthInventoryBlockEntity extends FarmInventoryBlockEntity {
    public GrowthInventoryBlockEntity(final BlockPos pos, final BlockState state) {
        super(GrowthContent.inventoryType(state.getBlock()), pos, state);
    }
}
