/*
 * Turns into a lava source when broken by a player or destroyed by an explosion.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class PathioliteOutcropBlock extends GeoDecorBlock {
    public PathioliteOutcropBlock() { super(GeoDecorKind.PATHIOLITE_OUTCROP); }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, ItemStack tool, boolean willHarvest, FluidState fluid) {
        boolean removed = super.onDestroyedByPlayer(state, level, pos, player, tool, willHarvest, fluid);
        // Lava is placed only on the server, only if the break went through, and only if the spot
        // no longer holds this block.
        if (removed && !level.isClientSide() && !level.getBlockState(pos).is(this))
            level.setBlock(pos, Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
        return removed;
    }

    @Override
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
        super.wasExploded(level, pos, explosion);
        // Removal by explosion always leaves lava, without checking what is at the spot.
        if (!level.isClientSide()) level.setBlock(pos, Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
    }
}
