/*
 * Decor plant that collapses when the block beneath it becomes empty. It removes itself without
 * normal drops and then rolls a fixed loot table at its position instead.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.loot.LootContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.Vec3;

public class GeoFlowerBlock extends GeoDecorBlock {
    public GeoFlowerBlock(GeoDecorKind kind) { super(kind); }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos position, Block neighbor,
        Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, position, neighbor, orientation, movedByPiston);
        // Runs only on the server, only when the space below is empty, and only while this block
        // is still here. The table drop also requires destroyBlock with drops off to succeed and
        // the position to no longer hold this block afterwards, so the collapse loot cannot be
        // rolled twice.
        if (level instanceof ServerLevel server
            && level.isEmptyBlock(position.below())
            && level.getBlockState(position).is(this)
            && level.destroyBlock(position, false)
            && !level.getBlockState(position).is(this)) {
            // Every kind built on this class uses the same collapse table, dropped at the block's
            // lower corner.
            LootContent.dropBlockTable(server, "gameplay/spire_bloom_collapse", state, position,
                Vec3.atLowerCornerOf(position));
        }
    }
}
