/*
 * A solid planter block whose properties change between metal and wood. It blocks all light and
 * reports that it can sustain any plant on any face.
 */
package com.hp.thermalshockreforged.content.farming;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.TriState;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/** Wooden or metal planter that sustains any plant. */
public final class PlanterBlock extends Block {
    public PlanterBlock(boolean metal) {
        super(ModRegistration.block()
                .mapColor(metal ? MapColor.METAL : MapColor.WOOD)
                .sound(metal ? SoundType.METAL : SoundType.WOOD)
                .strength(1.0F, 3.8F)
                .requiresCorrectToolForDrops());
    }

    @Override
    protected int getLightDampening(BlockState state) {
        // 15 is full dampening, so no light passes through the planter.
        return 15;
    }

    @Override
    public TriState canSustainPlant(
            BlockState state, BlockGetter level, BlockPos pos, Direction face, BlockState plant) {
        // Returns TRUE for every plant, face and position, with no check of the plant's state.
        return TriState.TRUE;
    }
}
