package com.hp.thermalshockreforged.entity.ecosystem.block;

import com.hp.thermalshockreforged.content.PondlerEggBlockEntity;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Nine-slot container of the chilloo egg that also counts the egg's incubation steps; it holds,
 * saves and incubates exactly as the pondler egg does.
 */
public final class ChillooEggBlockEntity extends PondlerEggBlockEntity {
    public ChillooEggBlockEntity(BlockPos position, BlockState state) {
        super(EcosystemContent.CHILLOO_EGG_ENTITY.get(), position, state);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.thermal_shock_reforged.chilloo_egg");
    }
}
