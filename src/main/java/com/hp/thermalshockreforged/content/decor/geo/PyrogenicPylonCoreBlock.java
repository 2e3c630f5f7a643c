/*
 * Makes a player breaking the core look and sound like a small blast, with a fireball explosion
 * sound and one explosion particle. It also marks neighbouring cells as damaging for mob pathing.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathType;

public final class PyrogenicPylonCoreBlock extends GeoDecorBlock {
    public PyrogenicPylonCoreBlock() { super(GeoDecorKind.PYROGENIC_PYLON_CORE); }

    public PathType getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, Mob mob) { return PathType.DAMAGING_IN_NEIGHBOR; }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, ItemStack tool, boolean willHarvest, FluidState fluid) {
        // The effects below run whether or not the removal succeeded.
        boolean removed = super.onDestroyedByPlayer(state, level, pos, player, tool, willHarvest, fluid);
        // On the client, the breaking player hears the sound locally. On the server, it is played
        // for the other nearby players.
        if (level.isClientSide()) level.playLocalSound(pos.getX(), pos.getY(), pos.getZ(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.NEUTRAL, 1F, 1F, false);
        else level.playSound(player, pos, SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.NEUTRAL, 1F, 1F);
        // One particle at the block's centre with near-zero spread and no speed, sent from the
        // server to nearby clients.
        if (level instanceof ServerLevel serverLevel) serverLevel.sendParticles(ParticleTypes.EXPLOSION, pos.getX() + .5D, pos.getY() + .5D, pos.getZ() + .5D, 1, .01D, .01D, .01D, 0D);
        return removed;
    }
}
