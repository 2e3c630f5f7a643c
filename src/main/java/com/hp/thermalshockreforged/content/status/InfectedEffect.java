/*
 * A harmful effect that rolls a 0.5% chance each tick. On the server a hit deals 1 generic damage
 * and triggers a burst; on the client a hit triggers only the burst. The burst briefly slows the
 * entity and shows veinroot break particles.
 */
package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.phys.Vec3;

final class InfectedEffect extends MobEffect implements ClientTickedEffect {
    InfectedEffect() {
        super(MobEffectCategory.HARMFUL, 0xFF0000);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // The effect ticks every tick, and the random roll below does the gating.
        return true;
    }

    @Override
    public boolean applyEffectTick(ServerLevel serverLevel, LivingEntity entity, int amplifier) {
        // At 0.005 per tick, hits average one per 200 ticks, about ten seconds at 20 ticks per
        // second.
        if (entity.getRandom().nextDouble() < 0.005) {
            entity.hurtServer(serverLevel, entity.damageSources().generic(), 1.0f);
            burst(entity);
        }
        return true;
    }

    @Override
    public void clientEffectTick(LivingEntity entity, int amplifier) {
        // The client makes its own roll, so client-side bursts do not line up with the server's
        // damage.
        if (entity.getRandom().nextDouble() < 0.005) burst(entity);
    }

    private static void burst(LivingEntity entity) {
        // These factors cut horizontal movement to a quarter and vertical movement to 5% for the
        // moment the burst happens.
        entity.makeStuckInBlock(Blocks.AIR.defaultBlockState(), new Vec3(0.25, 0.05, 0.25));
        // The block-destroy level event shows block-break particles and sound for the given block state id,
        // here veinroot at eye height.
        entity.level().levelEvent(
            LevelEvent.PARTICLES_DESTROY_BLOCK,
            BlockPos.containing(entity.getX(), entity.getY() + entity.getEyeHeight(), entity.getZ()),
            Block.getId(TerrainContent.VEINROOT.get().defaultBlockState()));
    }
}
