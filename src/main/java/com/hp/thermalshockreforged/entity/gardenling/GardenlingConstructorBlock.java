/*
 * Defines a block that exists only to turn into a gardenling. When it is newly placed on the
 * server, onPlace replaces it with air and spawns a gardenling at the same position. If no entity
 * comes out, or the returned one is not found in the level, the block comes back as drops. Any
 * partial entity is discarded first.
 */
package com.hp.thermalshockreforged.entity.gardenling;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * Placing this block on the server turns it straight into a gardenling.
 */
public final class GardenlingConstructorBlock extends Block {

    public GardenlingConstructorBlock() {
        // Plant-coloured with grass sounds, hardness 1 and blast resistance 10.
        super(ModRegistration.block()
                .mapColor(MapColor.PLANT)
                .sound(SoundType.GRASS)
                .strength(1, 10f));
    }

    @Override
    protected void onPlace(
            final BlockState state,
            final Level level,
            final BlockPos pos,
            final BlockState oldState,
            final boolean moving
    ) {
        super.onPlace(state, level, pos, oldState, moving);
        // Only a fresh server-side placement that is still present at pos.
        if (!(level instanceof ServerLevel serverLevel)
                || oldState.is(this)
                || !level.getBlockState(pos).is(this)) {
            return;
        }
        // The block is removed before the spawn; the checks below decide whether it comes back as
        // drops.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

        // spawn can return null, and a returned entity is not necessarily in the level, so the
        // UUID lookup below confirms it.
        final var gardenling = GardenlingContent.GARDENLING.get().spawn(
                serverLevel,
                pos,
                EntitySpawnReason.MOB_SUMMONED
        );
        // A failed spawn gives the block back as its drops.
        if (gardenling == null || serverLevel.getEntity(gardenling.getUUID()) != gardenling) {
            // A gardenling that was created but is not in the level is discarded so that it leaves
            // no stray copy.
            if (gardenling != null) gardenling.discard();
            // Drops are taken from the constructor's own state, because the position now holds
            // air.
            Block.dropResources(state, serverLevel, pos);
        }
    }
}
