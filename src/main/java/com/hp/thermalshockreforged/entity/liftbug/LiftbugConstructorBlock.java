package com.hp.thermalshockreforged.entity.liftbug;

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
 * Placing this block on the server turns it straight into a liftbug.
 */
public final class LiftbugConstructorBlock extends Block {
    public LiftbugConstructorBlock() {
        super(ModRegistration.block().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(1.0F, 10.0F));
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.onPlace(state, level, pos, oldState, moving);
        // Only a fresh server-side placement that is still present at pos.
        if (!(level instanceof ServerLevel server) || oldState.is(this) || !level.getBlockState(pos).is(this)) return;
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        LiftbugEntity liftbug = LiftbugContent.LIFTBUG.get().spawn(server, pos, EntitySpawnReason.MOB_SUMMONED);
        // A failed spawn gives the block back as its drops.
        if (liftbug == null || server.getEntity(liftbug.getUUID()) != liftbug) {
            if (liftbug != null) liftbug.discard();
            Block.dropResources(state, server, pos);
        }
    }
}
