/*
 * A fence that never dampens light, so light passes through it unchanged whatever its state or
 * connections.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialFenceBlock extends FenceBlock {
    public MaterialFenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected int getLightDampening(BlockState state) {
        return 0;
    }
}
