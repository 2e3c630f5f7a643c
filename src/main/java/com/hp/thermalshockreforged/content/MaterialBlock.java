/*
 * A plain block whose light dampening is fixed at construction and applied to every state.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialBlock extends Block {
    private final int blockedLight;

    public MaterialBlock(BlockBehaviour.Properties properties, int blockedLight) {
        super(properties);
        this.blockedLight = blockedLight;
    }

    @Override
    protected int getLightDampening(BlockState state) {
        // Returned as given: unlike the factory blocks, a negative value does not fall back to
        // vanilla.
        return blockedLight;
    }
}
