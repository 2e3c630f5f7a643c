/*
 * A glowing, light-transparent block that plays ambient conduit sounds on the client. It passes
 * its position to SparklerDetonations when a player breaks it, when an explosion removes it, or
 * when a projectile hits it while it is still in place.
 */
package com.hp.thermalshockreforged.content.vilebathblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

final class HangingSparklerBulbBlock extends Block {
    HangingSparklerBulbBlock() {
        // Blast resistance 0 lets any explosion remove it and so reach wasExploded. Light level 14
        // is returned for every state.
        super(ModRegistration.block()
                .mapColor(MapColor.SAND)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.FUNGUS)
                .strength(0.45F, 0.0F)
                .lightLevel($ -> 14)
                .randomTicks()
                .emissiveRendering((state, level, pos) -> true));
    }

    @Override
    protected boolean propagatesSkylightDown(final BlockState state) {
        return true;
    }

    @Override
    protected int getLightDampening(final BlockState state) {
        return 0;
    }

    @Override
    public void animateTick(final BlockState state, final Level level, final BlockPos pos, final RandomSource random) {
        // About 40% of animateTick calls play a short conduit sound at the block's corner
        // position, heard only locally.
        if (random.nextDouble() < 0.4) {
            level.playLocalSound(pos.getX(), pos.getY(), pos.getZ(), SoundEvents.CONDUIT_AMBIENT_SHORT, SoundSource.NEUTRAL, 1.0F, 1.0F, false);
        }
    }

    @Override
    public boolean onDestroyedByPlayer(final BlockState state, final Level level, final BlockPos pos, final Player player, final ItemStack toolStack, final boolean harvest, final FluidState fluid) {
        final boolean removed = super.onDestroyedByPlayer(state, level, pos, player, toolStack, harvest, fluid);
        // Submits only when super reports that the block was actually removed, so a break that did
        // not go through does not detonate.
        if (removed) {
            SparklerDetonations.submit(level, pos);
        }
        return removed;
    }

    @Override
    public void wasExploded(final ServerLevel level, final BlockPos pos, final Explosion explosion) {
        super.wasExploded(level, pos, explosion);
        SparklerDetonations.submit(level, pos);
    }

    @Override
    protected void onProjectileHit(final Level level, final BlockState state, final BlockHitResult hit, final Projectile projectile) {
        // Rechecks the state at the hit position, so a projectile landing after the bulb was
        // already replaced or removed does not submit again.
        if (level.getBlockState(hit.getBlockPos()).is(this)) {
            SparklerDetonations.submit(level, hit.getBlockPos());
        }
    }
}
