/*
 * Turns itself into a gelshooter entity as soon as it is placed on a server. onPlace removes the
 * block, spawns the entity at the same position, and plays particles and a sound. If removal
 * succeeds but no entity ends up in the level, the seed is put back, or dropped as an item when
 * the spot is no longer air. A static per-level set of positions guards each conversion while it
 * runs.
 */
package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.entity.growth.GrowthEntities;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class GelshooterSeedBlock extends Block {
    // Seed positions currently being turned into a gelshooter, per level.
    private static final Map<ServerLevel, Set<BlockPos>> ACTIVE = new WeakHashMap<>();

    public GelshooterSeedBlock() {
        super(ModRegistration.block()
                .mapColor(MapColor.COLOR_MAGENTA)
                .sound(SoundType.GLASS)
                .strength(1.0f, 10.0f));
    }

    @Override
    protected int getLightDampening(BlockState state) {
        // Returning 15 makes the block fully stop light that passes through it.
        return 15;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);

        // Runs only for a fresh placement (not a state change within this same block), only on the
        // server, and only while the seed is still in the world.
        if (!oldState.is(this) && level instanceof ServerLevel serverLevel && level.getBlockState(pos).is(this)) {
            BlockPos immutable = pos.immutable();
            synchronized (ACTIVE) {
                // add returns false when this position is already converting. This happens when
                // the restoring setBlock in the finally block calls onPlace again: the nested call
                // exits here and leaves the restored seed in place.
                if (!ACTIVE.computeIfAbsent(serverLevel, unused -> new HashSet<>()).add(immutable)) return;
            }
            boolean consumed = false;
            boolean spawned = false;
            Entity entity = null;
            try {
                consumed = serverLevel.removeBlock(pos, false);
                if (!consumed) return;
                entity = ((EntityType<?>) GrowthEntities.GELSHOOTER.get()).create(serverLevel, null, pos,
                        EntitySpawnReason.MOB_SUMMONED, false, false);
                if (entity != null) serverLevel.tryAddFreshEntityWithPassengers(entity);
                spawned = entity != null && entity.isAddedToLevel() && !entity.isRemoved();
                if (!spawned) return;
                serverLevel.sendParticles(ParticleTypes.POOF,
                        pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 20, 0.5D, 0.5D, 0.5D, 0.0D);
                serverLevel.playSound(null, pos, SoundEvents.GRASS_PLACE,
                        SoundSource.BLOCKS, 1.0f, 2.0f);
            } finally {
                try {
                    // Checked again because an exception thrown after the entity joined the level
                    // would skip the earlier assignment, and the seed would otherwise be restored
                    // next to a live gelshooter.
                    if (entity != null && entity.isAddedToLevel() && !entity.isRemoved()) spawned = true;
                    // Restore the seed (or drop it) when no gelshooter came out of it
                    if (consumed && !spawned) {
                        if (serverLevel.getBlockState(pos).isAir()) serverLevel.setBlock(pos, state, Block.UPDATE_ALL);
                        else popResource(serverLevel, pos, new ItemStack(this));
                    }
                } finally {
                    synchronized (ACTIVE) {
                        Set<BlockPos> set = ACTIVE.get(serverLevel);
                        if (set != null) {
                            set.remove(immutable);
                            // Empty sets are dropped so the map only holds levels that have a
                            // conversion in progress.
                            if (set.isEmpty()) ACTIVE.remove(serverLevel);
                        }
                    }
                }
            }
        }
    }
}
