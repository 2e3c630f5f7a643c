/*
 * A hostile mob that keeps its distance from players, chases targets into an 8-block reach and,
 * when beginAttack is called, fires a note projectile through WhistlerNoteEntity. Shots are spaced
 * by a cooldown that counts down once per server tick in baseTick. Each shot also starts a 20-tick
 * movement lock, which syncMovementLock turns into a speed modifier that stops walking. Combat
 * stats from CombatConfig replace the createAttributes defaults once on the server, either at
 * construction or later when the entity joins a level or is loaded. Cooldown and lock are saved
 * and clamped back into range on load.
 */
package com.hp.thermalshockreforged.entity.legacy;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.orb.WhistlerNoteEntity;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SpectreEntity extends AnimatedMonsterEntity {

    /**
     * Fixed id for the speed modifier, so syncMovementLock can test for, add and remove one and
     * the same modifier instead of stacking copies.
     */
    private static final Identifier MOVEMENT_LOCK =
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "spectre_movement_lock");

    /**
     * Ticks until the next shot may fire; 0 means ready. Set from config in beginAttack and
     * counted down in baseTick on the server only.
     */
    private int cooldown;
    /**
     * Remaining ticks of the movement lock, kept between 0 and 20; the speed modifier is present
     * exactly while this is above 0.
     */
    private int movementLock;
    /**
     * Makes applyConfiguredAttributes write config values once; readAdditionalSaveData clears it
     * so a loaded entity applies them again.
     */
    private boolean attributesApplied;
    /**
     * Set before save data is read, so applyConfiguredAttributes keeps the stored health (capped
     * to the new maximum) instead of refilling it.
     */
    private boolean loadedFromSave;

    public SpectreEntity(EntityType<? extends SpectreEntity> type, Level level) {
        super(type, level, "specter", 5);
        // Returns early on the client or when the config is not loaded yet; onAddedToLevel tries
        // again.
        this.applyConfiguredAttributes();
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Top-priority goal: flee players within 6 blocks, at walk speed 1.0 and sprint speed 1.2.
        this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Player.class, 6.0F, 1.0D, 1.2D));
        // The default reach check is replaced by the wider 8-block range below, still gated by the
        // goal's attack interval.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return this.isTimeToAttack() && SpectreEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(4, new RandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        // Targets the nearest player without needing line of sight or a reachable path.
        this.targetSelector.addGoal(6, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Squared distance avoids a square root; 64 is 8 squared, so a target 7 blocks away (49)
        // is in range and one 9 blocks away (81) is not.
        return distanceToSqr(target) <= 64.0D;
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("idle", "attack");
    }

    @Override
    protected String movementAnimation(boolean moving) {
        return "idle";
    }

    public void beginAttack(LivingEntity victim) {
        // Only a live server-side spectre with an elapsed cooldown shoots, and never at itself or
        // across dimensions. Beyond these checks the victim is used only for the sound position
        // and the log line.
        if (!(this.level() instanceof ServerLevel level)
                || !this.isAlive()
                || victim == this
                || victim.level() != this.level()
                || this.cooldown > 0) {
            return;
        }

        // Example: a configured cooldown of 40 allows one shot every 40 ticks, since baseTick
        // subtracts 1 per tick.
        this.cooldown = CombatConfig.SPECTRE_COOLDOWN.get();
        this.movementLock = 20;
        // Applies the speed modifier at once, so the spectre stands still for the whole 20-tick
        // shot.
        this.syncMovementLock();
        level.playSound(null, victim.blockPosition(), SoundEvents.SHULKER_SHOOT,
                SoundSource.HOSTILE, 1.0F, 2.0F);

        // A negative distance means no range limit, so the aim goes to the nearest player in the
        // level, who may not be the victim.
        Player target = this.level().getNearestPlayer(this, -1.0D);
        if (target != null) {
            this.lookAt(EntityAnchorArgument.Anchor.FEET, target.position());
            // Copying the yaw into the body rotation and both previous-rotation fields makes body
            // and head snap to face the player instead of blending from the old facing.
            this.setYBodyRot(this.getYRot());
            this.yBodyRotO = this.getYRot();
            this.yHeadRotO = this.getYRot();
        }
        this.triggerProcedure("attack");
        // Projectile damage is attack damage times the configured multiplier; for example, 3.0
        // damage with a multiplier of 2.0 gives 6.0.
        WhistlerNoteEntity.shootSpectre(
                this,
                this.getAttributeValue(Attributes.ATTACK_DAMAGE)
                        * CombatConfig.SPECTRE_NOTE_MULTIPLIER.get()
        );
        ThermalShockReforged.LOGGER.debug(
                "Spectre shot: caster={}, victim={}, cooldown={}",
                this.getUUID(),
                victim.getUUID(),
                this.cooldown
        );
    }

    /**
     * Makes the modifier match movementLock on the server: added if the lock is active and the
     * modifier absent, removed otherwise. A -1 ADD_MULTIPLIED_TOTAL scales final speed by (1 - 1)
     * = 0, which stops walking without touching the base value that config sets.
     */
    private void syncMovementLock() {
        if (this.level().isClientSide()) {
            return;
        }
        AttributeInstance movement = this.getAttribute(Attributes.MOVEMENT_SPEED);
        if (this.movementLock > 0) {
            if (!movement.hasModifier(MOVEMENT_LOCK)) {
                movement.addTransientModifier(new AttributeModifier(
                        MOVEMENT_LOCK,
                        -1.0D,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                ));
            }
        } else {
            movement.removeModifier(MOVEMENT_LOCK);
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (this.level().isClientSide()) {
            return;
        }
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        // The modifier is synced only when the lock reaches exactly 0. A lock of 20 set on one
        // tick is lifted on the 20th server tick after it.
        if (this.movementLock > 0 && --this.movementLock == 0) {
            this.syncMovementLock();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Immune to drowning and both wither damage types; false reports that no damage was taken.
        if (source.is(DamageTypes.DROWN) || source.is(DamageTypes.WITHER)
                || source.is(DamageTypes.WITHER_SKULL)) {
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return BuiltInRegistries.SOUND_EVENT.getValue(
                Identifier.fromNamespaceAndPath("thermal_shock_reforged", "whistler_ambient")
        );
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return BuiltInRegistries.SOUND_EVENT.getValue(
                Identifier.fromNamespaceAndPath("thermal_shock_reforged", "whistler_hurt")
        );
    }

    @Override
    protected SoundEvent getDeathSound() {
        return BuiltInRegistries.SOUND_EVENT.getValue(
                Identifier.fromNamespaceAndPath("thermal_shock_reforged", "whistler_death")
        );
    }

    /**
     * Skipped on the client, after a first application, or before the config spec is loaded; the
     * later calls from onAddedToLevel and readAdditionalSaveData cover these cases.
     */
    private void applyConfiguredAttributes() {
        if (this.level().isClientSide() || this.attributesApplied || !CombatConfig.SPEC.isLoaded()) {
            return;
        }
        // Health is read before MAX_HEALTH changes, because lowering the maximum can clamp current
        // health.
        float loadedHealth = this.getHealth();
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.SPECTRE_HEALTH.get());
        this.getAttribute(Attributes.ARMOR).setBaseValue(CombatConfig.SPECTRE_ARMOR.get());
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.SPECTRE_DAMAGE.get());
        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(CombatConfig.SPECTRE_SPEED.get());
        this.getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(CombatConfig.SPECTRE_FOLLOW_RANGE.get());
        this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(CombatConfig.SPECTRE_RESISTANCE.get());
        this.getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(CombatConfig.SPECTRE_KNOCKBACK.get());
        // A fresh spawn starts at full configured health, while a loaded one keeps its saved
        // health up to the new cap; saved 20 with a configured max of 15 gives 15.
        this.setHealth(this.loadedFromSave ? Math.min(loadedHealth, this.getMaxHealth()) : this.getMaxHealth());
        this.attributesApplied = true;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Covers entities built before the config loaded, and re-adds the lock modifier, which is
        // transient and so not kept in saves.
        this.applyConfiguredAttributes();
        this.syncMovementLock();
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("SpectreCooldown", this.cooldown);
        output.putInt("SpectreMovementLock", this.movementLock);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        // Set before super reads the stored health, and attributesApplied is then cleared, so
        // config values apply again without losing that health.
        this.loadedFromSave = true;
        super.readAdditionalSaveData(input);
        this.attributesApplied = false;
        this.applyConfiguredAttributes();
        // Clamping keeps bad or negative saved values in range; 72,000 ticks is one hour at 20
        // ticks per second.
        this.cooldown = Math.clamp(input.getIntOr("SpectreCooldown", 0), 0, 72_000);
        this.movementLock = Math.clamp(input.getIntOr("SpectreMovementLock", 0), 0, 20);
        // Rebuilds the transient speed modifier from the restored lock count.
        this.syncMovementLock();
    }

    /**
     * Default attribute values for the type, which applyConfiguredAttributes replaces with config
     * values once the config is loaded.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.MAX_HEALTH, 25.0D)
                .add(Attributes.ARMOR, 4.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.1D)
                .add(Attributes.ATTACK_KNOCKBACK, 0.1D)
                .add(Attributes.STEP_HEIGHT, 1.0D);
    }
}
