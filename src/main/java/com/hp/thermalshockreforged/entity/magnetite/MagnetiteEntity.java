/*
 * Defines a hostile mob that switches between melee and bullet attacks depending on distance,
 * avoids players, and is immune to arrows, falling and drowning. Its attributes start from fixed
 * defaults and are overwritten once from combat config when the server side has the config loaded.
 * This is tried at construction, on being added to a level, and again after loading saved data,
 * with two flags deciding whether to reapply it and whether to keep the current health. Animations
 * are chosen by name from movement and aggression.
 */
package com.hp.thermalshockreforged.entity.magnetite;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.content.remainingcombat.CryoCooldownVisual;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

public final class MagnetiteEntity extends AnimatedMonsterEntity implements RangedAttackMob {
    /**
     * Guards against applying the config twice; it is cleared when saved data is read so the
     * config is applied again.
     */
    private boolean attributesApplied;
    /**
     * Set once saved data is read, so that configured attributes keep the saved health instead of
     * restoring full health.
     */
    private boolean loadedFromSave;

    public MagnetiteEntity(EntityType<? extends MagnetiteEntity> type, Level level) {
        super(type, level, "magnetite", 7);
        // On the client, or before the config loads, this returns early and onAddedToLevel tries
        // again.
        applyConfiguredAttributes();
    }

    /**
     * Compares squared distance with own width squared plus the target's unsquared width: 0.64 +
     * 0.6 for a player, so melee reaches about 1.11 blocks.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {return distanceToSqr(target) <= getBbWidth() * getBbWidth() + target.getBbWidth();}

    /**
     * Decides which attack goal is active: both share priority 1, and this check keeps them
     * mutually exclusive.
     */
    private boolean closeTarget() {return getTarget() != null && isWithinMeleeAttackRange(getTarget());}

    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            public boolean canUse() {return closeTarget() && super.canUse();}

            public boolean canContinueToUse() {return closeTarget() && super.canContinueToUse();}

            public void start() {
                super.start();
                ThermalShockReforged.LOGGER.debug("Magnetite attack mode: entity={}, mode=melee", MagnetiteEntity.this.getUUID());
            }

            // Uses this mob's own reach formula, not the default one, so melee hits use the same
            // range that picks melee mode.
            protected boolean canPerformAttack(LivingEntity target) {return isTimeToAttack() && MagnetiteEntity.this.isWithinMeleeAttackRange(target);}
        });
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
        goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(4, new AvoidEntityGoal<>(this, Player.class, 4.0F, 1.0D, 1.2D));
        goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        targetSelector.addGoal(6, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
        // Read once when goals are registered, so a config change affects only mobs created
        // afterwards; 80 ticks is the fallback when the config is not loaded.
        int interval = CombatConfig.SPEC.isLoaded() ? CombatConfig.MAGNETITE_INTERVAL.get() : 80;
        goalSelector.addGoal(1, new RangedAttackGoal(this, 1.25D, interval, 10.0F) {
            public boolean canUse() {return !closeTarget() && super.canUse();}

            // Re-checks canUse each tick, so ranged mode stops as soon as the target comes within
            // melee reach or is lost.
            public boolean canContinueToUse() {return canUse();}

            public void start() {
                super.start();
                ThermalShockReforged.LOGGER.debug("Magnetite attack mode: entity={}, mode=ranged", MagnetiteEntity.this.getUUID());
            }
        });
    }

    /**
     * Ignores the velocity argument; damage is the current attack damage times the configured
     * multiplier, so the default 3.0 times a multiplier of 2 gives 6.0.
     */
    public void performRangedAttack(LivingEntity target, float velocity) {MagnetiteBulletEntity.shoot(this, target, getAttributeValue(Attributes.ATTACK_DAMAGE) * CombatConfig.MAGNETITE_BULLET_MULTIPLIER.get(), CombatConfig.MAGNETITE_BULLET_KNOCKBACK.get());}

    // immune to arrows, fall damage and drowning
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Short-circuiting means the base damage handling is never reached for these sources, so
        // no hurt response happens and false is returned.
        return !(source.getDirectEntity() instanceof AbstractArrow) &&
                !source.is(DamageTypes.FALL) &&
                !source.is(DamageTypes.DROWN) &&
                super.hurtServer(level, source, amount);
    }

    /**
     * When the cryo visual reports that it handled this tick, the normal effect ticking is
     * skipped.
     */
    protected void tickEffects() {if (!CryoCooldownVisual.tickClientEffects(this, false)) super.tickEffects();}

    protected SoundEvent getAmbientSound() {return SoundEvents.BLAZE_AMBIENT;}

    protected SoundEvent getHurtSound(DamageSource source) {return SoundEvents.BLAZE_HURT;}

    protected SoundEvent getDeathSound() {return SoundEvents.BLAZE_DEATH;}

    protected List<String> procedureAnimations() {return List.of("idle", "walk", "shield");}

    /**
     * An aggressive mob shows the idle animation even while moving.
     */
    protected String movementAnimation(boolean moving) {return moving && !isAggressive() ? "walk" : "idle";}

    private void applyConfiguredAttributes() {
        if (level().isClientSide() || attributesApplied || !CombatConfig.SPEC.isLoaded()) return;
        // Health is saved before max health changes, so a loaded mob can keep it.
        float health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.MAGNETITE_HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(CombatConfig.MAGNETITE_ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.MAGNETITE_DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(CombatConfig.MAGNETITE_SPEED.get());
        getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(CombatConfig.MAGNETITE_FOLLOW_RANGE.get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(CombatConfig.MAGNETITE_RESISTANCE.get());
        getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(CombatConfig.MAGNETITE_MELEE_KNOCKBACK.get());
        // Example: a saved health of 30 under a configured max of 25 becomes 25; a fresh spawn
        // gets the full max.
        setHealth(loadedFromSave ? Math.min(health, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    public void onAddedToLevel() {
        super.onAddedToLevel();
        applyConfiguredAttributes();
    }

    public void readAdditionalSaveData(ValueInput input) {
        // Set before the base read, so the reapply below keeps the saved health rather than
        // resetting to full.
        loadedFromSave = true;
        super.readAdditionalSaveData(input);
        // The constructor may already have applied config at full health; clearing the flag forces
        // a reapply with the loaded state.
        attributesApplied = false;
        applyConfiguredAttributes();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Fallback values used until configured attributes are applied; a step height of 1.0 lets
        // the mob walk up full blocks.
        return createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.MAX_HEALTH, 35.0D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.1D)
                .add(Attributes.ATTACK_KNOCKBACK, 0.1D)
                .add(Attributes.STEP_HEIGHT, 1.0D);
    }
}
