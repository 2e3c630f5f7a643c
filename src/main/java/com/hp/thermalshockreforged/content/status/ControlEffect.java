/*
 * A harmful effect that runs every tick on both server and client. Depending on the constructor
 * flag, it either jolts the entity with random velocity or slows it as if it were stuck in a
 * block.
 */
package com.hp.thermalshockreforged.content.status;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

final class ControlEffect extends MobEffect implements ClientTickedEffect {
    /**
     * makeStuckInBlock scales movement by these factors, cutting horizontal motion to a quarter
     * and vertical motion to 5%.
     */
    private static final Vec3 STUCK = new Vec3(0.25, 0.05, 0.25);
    private final boolean tremors;

    ControlEffect(boolean tremors) {
        super(MobEffectCategory.HARMFUL, -1);
        this.tremors = tremors;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Returning true makes applyEffectTick run on every tick, whatever the remaining duration
        // or amplifier.
        return true;
    }

    @Override
    public boolean applyEffectTick(ServerLevel serverLevel, LivingEntity entity, int amplifier) {
        control(entity);
        return true;
    }

    @Override
    public void clientEffectTick(LivingEntity entity, int amplifier) {
        control(entity);
    }

    private void control(LivingEntity entity) {
        if (tremors) {
            RandomSource random = entity.getRandom();
            // Each axis gets a uniform push in [-0.1, 0.1) added to the current velocity; the
            // amplifier plays no part.
            entity.setDeltaMovement(entity.getDeltaMovement().add(
                    random.nextDouble() * 0.2 - 0.1,
                    random.nextDouble() * 0.2 - 0.1,
                    random.nextDouble() * 0.2 - 0.1));
        } else {
            // Air is passed as the block state, so the slowdown comes only from the STUCK factors.
            entity.makeStuckInBlock(Blocks.AIR.defaultBlockState(), STUCK);
        }
    }
}
