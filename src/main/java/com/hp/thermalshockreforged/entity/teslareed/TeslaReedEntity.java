/*
 * A stationary, persistent plant mob that hunts monsters. Its goals pick the nearest Monster and
 * run a melee attack goal with a 5-block reach. Each attack attempt is intercepted in
 * TeslaReedContent and routed to beginAttack, which spawns a TeslaPulseEntity at the target and
 * starts an 80-tick cooldown. The cooldown counts down on the server in baseTick and is saved with
 * the entity.
 */
package com.hp.thermalshockreforged.entity.teslareed;

import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class TeslaReedEntity extends AnimatedPathfinderEntity {
    private int cooldown;
    private boolean submitting;

    public TeslaReedEntity(EntityType<? extends TeslaReedEntity> type, Level level) {
        super(type, level, "tesla_reed", 0);
        // Together with removeWhenFarAway returning false, this keeps the reed from despawning.
        setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Monster.class, false, false));
        // Overridden so the goal's attack check uses this class's reach test rather than the
        // goal's own.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return this.isTimeToAttack() && TeslaReedEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // 25 is 5 squared, so targets within 5 blocks are in reach.
        return distanceToSqr(target) <= 25.0D;
    }

    @Override
    public boolean removeWhenFarAway(double distance) { return false; }

    @Override
    protected String movementAnimation(boolean moving) { return "0"; }

    @Override
    protected List<String> procedureAnimations() { return List.of("0", "shoot"); }

    public void beginAttack(LivingEntity target) {
        // Skips the attack on the client, when dead, while cooling down, while a submit is already
        // in progress, against itself, or when the target is in another level.
        if (!(this.level() instanceof ServerLevel level) || !this.isAlive() || this.cooldown > 0 || this.submitting || target == this || target.level() != this.level()) return;
        // The flag blocks re-entry if submitting the pulse leads back here. The finally block
        // clears it even if submit throws.
        this.submitting = true;
        boolean submitted;
        try {
            submitted = TeslaPulseEntity.submit(level, target.position());
        } finally {
            this.submitting = false;
        }
        // If the pulse could not be added, no cooldown, animation or sound is used up.
        if (!submitted) return;
        // 80 ticks between pulses; baseTick counts this down to zero.
        this.cooldown = 80;
        triggerProcedure("shoot");
        level.playSound(null, target.blockPosition(), SoundEvents.CONDUIT_ACTIVATE, SoundSource.NEUTRAL, 1.0F, 3.0F);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Counted only on the server, where beginAttack reads it.
        if (!this.level().isClientSide() && this.cooldown > 0) this.cooldown--;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData spawnData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, spawnData);
        if (level instanceof ServerLevel server) {
            // Runs on every spawn path that finalises the spawn, including the seed block's.
            server.sendParticles(ParticleTypes.POOF, this.getX(), this.getY(), this.getZ(), 5, 0.1, 0.1, 0.1, 0.1);
        }
        return data;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Fall damage is ignored outright; every other source goes through the normal handling.
        return !source.is(DamageTypes.FALL) && super.hurtServer(level, source, amount);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("TeslaCooldown", this.cooldown);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Clamped to 0..80 so a saved value cannot exceed a full cooldown or go negative.
        this.cooldown = Math.clamp(input.getIntOr("TeslaCooldown", 0), 0, 80);
    }

    /**
     * Movement speed 0 keeps the reed in place while its look and target goals still run.
     * Knockback resistance 1 stops hits from pushing it.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.0D)
            .add(Attributes.MAX_HEALTH, 10.0D)
            .add(Attributes.ARMOR, 0.0D)
            .add(Attributes.ATTACK_DAMAGE, 3.0D)
            .add(Attributes.FOLLOW_RANGE, 64.0D)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
            .add(Attributes.STEP_HEIGHT, 0.6D);
    }
}
