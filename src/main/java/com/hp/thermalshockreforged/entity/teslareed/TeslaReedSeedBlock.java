/*
 * A seed block that turns itself into a Tesla Reed when placed. On the server, onPlace removes the
 * block and spawns the mob at its position. If the spawn fails, the block's drops are released
 * instead, so the seed is not lost.
 */
package com.hp.thermalshockreforged.entity.teslareed;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class TeslaReedSeedBlock extends Block {
    public TeslaReedSeedBlock() {
        super(ModRegistration.block().mapColor(MapColor.PLANT).sound(SoundType.GLASS).strength(1.0F, 10.0F));
    }

    /**
     * A dampening of 15 stops all light from passing through the block.
     */
    public int getLightDampening(BlockState state) { return 15; }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState previous, boolean movedByPiston) {
        super.onPlace(state, level, pos, previous, movedByPiston);
        // Runs only on the server, only for a fresh placement rather than a state change of the
        // same block, and only while the seed is still there.
        if (!(level instanceof ServerLevel server) || previous.is(this) || !level.getBlockState(pos).is(this)) return;
        // The seed is cleared before spawning. If that fails or the block is still present,
        // nothing is spawned.
        if (!level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS)
            || level.getBlockState(pos).is(this)) {
            ThermalShockReforged.LOGGER.debug("Tesla reed seed consumption rejected: position={}, dimension={}", pos, server.dimension().identifier());
            return;
        }
        TeslaReedEntity plant = TeslaReedContent.TESLA_REED.get().spawn(server, pos, EntitySpawnReason.MOB_SUMMONED);
        // The lookup by UUID confirms the spawned reed actually joined the level.
        if (plant != null && server.getEntity(plant.getUUID()) == plant) {
            server.sendParticles(ParticleTypes.POOF, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 20, 0.5D, 0.5D, 0.5D, 0.0D);
            server.playSound(null, pos, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 1.0F, 2.0F);
        } else {
            // Otherwise any partly made reed is removed, and the seed's drops are spawned at its
            // position.
            if (plant != null) plant.discard();
            Block.dropResources(state, server, pos);
        }
    }
}
