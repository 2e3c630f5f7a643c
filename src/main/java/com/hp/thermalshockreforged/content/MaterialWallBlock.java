package com.hp.thermalshockreforged.content;

import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialWallBlock extends WallBlock {
    public MaterialWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected int getLightDampening(BlockState state) {
        return 0;
    }
}
