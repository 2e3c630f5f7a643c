/*
 * A short-lived area effect that withers whatever stands near it. The first server-side spawn
 * finalisation arms a 180-tick countdown and emits one ERR_EFFECT particle. Each server tick after
 * that counts down and applies Wither to living entities nearby, and the entity discards itself
 * when the count runs out. The countdown and the armed flag are saved, so a reloaded field resumes
 * instead of rearming.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.entity.attack.AttackCarrierBody;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public final class ErrFieldEntity extends AttackCarrierBody {
    private int remaining;
    private boolean initialized;

    public ErrFieldEntity(EntityType<? extends ErrFieldEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData spawnData) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, spawnData);
        // The flag stops a second finalizeSpawn call from resetting the countdown or repeating the
        // particle. On a non-server accessor nothing is armed.
        if (initialized || !(level instanceof ServerLevel server)) return result;
        initialized = true;
        remaining = 180;
        server.sendParticles(SanctumContent.ERR_EFFECT.get(), getX(), getY() + 1.5D, getZ(), 1, 0.001D, 0.001D, 0.001D, 1.0D);
        return result;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (!(level() instanceof ServerLevel server)) return;
        // A field that never went through finalizeSpawn starts at 0, so the pre-decrement reaches
        // -1 and it is discarded on its first server tick. The Wither pass below still runs for
        // that tick.
        if (--remaining <= 0) {
            discard();
        }
        // Inflating a zero-size box by 2 gives a 4×4×4 cube centred on the field. Wither V is
        // applied for 120 ticks and is renewed every tick a target stays inside.
        for (LivingEntity target : server.getEntitiesOfClass(LivingEntity.class, new AABB(position(), position()).inflate(2.0D), entity -> true)) {
            target.addEffect(new MobEffectInstance(MobEffects.WITHER, 120, 4));
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("ErrRemaining", remaining);
        output.putBoolean("ErrInitialized", initialized);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The value is clamped to the 0–180 range that finalizeSpawn uses. A missing key gives 0,
        // which ends the field on its next tick.
        remaining = Math.clamp(input.getIntOr("ErrRemaining", 0), 0, 180);
        initialized = input.getBooleanOr("ErrInitialized", false);
    }
}
