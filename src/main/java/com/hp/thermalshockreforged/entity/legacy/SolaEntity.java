/*
 * Adds a slime-like melee monster whose size follows its health. visualScale turns current health
 * into a scale factor, getDefaultDimensions applies it to the hitbox, and baseTick calls
 * refreshDimensions whenever the factor changes. It strolls, strikes back when hurt and hunts
 * players, attacking only within two blocks. It ignores in-fire damage, and about half of all
 * spawns start at 6 health instead of full.
 */
package com.hp.thermalshockreforged.entity.legacy;

import com.hp.thermalshockreforged.content.remainingcombat.CryoCooldownVisual;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public final class SolaEntity extends AnimatedMonsterEntity {
    /**
     * NaN compares unequal to every real scale, so the first tick always refreshes the dimensions.
     */
    private float previousScale = Float.NaN;

    public SolaEntity(EntityType<? extends SolaEntity> type, Level level) {
        // Passes its animation name and a 10 to the animated base class.
        super(type, level, "zerkglow", 10);
    }

    /**
     * Below 4 health the scale is held at 1; from 4 upward it is health / 3. For example, 9 health
     * gives 3.0, 6 gives 2.0 and 3.9 gives 1.0, so the size jumps from 1.0 to about 1.33 at
     * exactly 4.
     */
    public float visualScale() { return getHealth() < 4.0f ? 1.0f : getHealth() / 3.0f; }
    @Override protected EntityDimensions getDefaultDimensions(Pose pose) { return super.getDefaultDimensions(pose).scale(visualScale()); }

    @Override public void baseTick() {
        super.baseTick();
        var scale = visualScale();
        // Float.compare makes the NaN start value count as a change, and resizing only on change
        // avoids a refresh every tick.
        if (Float.compare(previousScale, scale) != 0) {
            previousScale = scale;
            refreshDimensions();
        }
    }

    @Override protected void registerGoals() {
        super.registerGoals();
        // The attack needs both the ready attack timer and the fixed range from
        // isWithinMeleeAttackRange, instead of the goal's own reach test.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) { return isTimeToAttack() && SolaEntity.this.isWithinMeleeAttackRange(target); }
        });
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
        goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        // Players are hunted last in priority, after strolling and retaliating, and need not be
        // visible to be chosen.
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
    }

    /**
     * A squared distance of 4.0 means within 2 blocks between positions, whatever size the scaled
     * hitbox has.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) { return distanceToSqr(target) <= 4.0; }

    @Override public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData spawnData) {
        var data = super.finalizeSpawn(level, difficulty, reason, spawnData);
        // A coin flip after the base setup means half of spawns start at 6 of the 9 max health, so
        // they appear at scale 2.0 instead of 3.0.
        if (random.nextDouble() < 0.5) setHealth(6.0f);
        return data;
    }

    /**
     * When CryoCooldownVisual reports that it handled the client effects, the vanilla effect
     * particles are skipped.
     */
    @Override protected void tickEffects() { if (!CryoCooldownVisual.tickClientEffects(this, false)) super.tickEffects(); }
    /**
     * The check short-circuits on IN_FIRE, so standing in fire never reaches the base damage code.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return !source.is(DamageTypes.IN_FIRE) && super.hurtServer(level, source, amount); }
    @Override protected void playStepSound(BlockPos pos, BlockState state) { playSound(SoundEvents.SLIME_JUMP, 0.15F, 1.0F); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SLIME_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SLIME_DEATH; }

    public static AttributeSupplier.Builder createAttributes() {
        // Max health 9 gives the largest scale, 3.0, at full health.
        return createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.2).add(Attributes.MAX_HEALTH, 9.0).add(Attributes.ARMOR, 10.0).add(Attributes.ATTACK_DAMAGE, 4.0).add(Attributes.FOLLOW_RANGE, 16.0);
    }
}
