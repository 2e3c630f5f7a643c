/*
 * A hostile GeckoLib-animated mob with two variants, told apart by whether its registry path is
 * sanctum_errant. The sanctum variant never despawns and takes its stats from its own config
 * profile. Combat reactions and the delayed strike live in ErrantCombat, which this entity drives
 * from baseTick, tick, onAddedToLevel and the end-tick callback, and saves through its own save
 * hooks. Death is spread over several ticks: die awards the kill advancement once, dropExperience
 * only records the pending drop, and tickDeath removes the body after 20 ticks and releases the
 * experience.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ErrantEntity extends Monster implements GeoEntity, ServerEndTickTask {
    /**
     * Texture name synced to clients. It defaults to dweller and is saved under the Texture key.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ErrantEntity.class, EntityDataSerializers.STRING);
    private static final Identifier ADVANCEMENT = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "errant_get");

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private final ErrantCombat combat = new ErrantCombat(this);
    /**
     * Set once the config values are written. Loading resets it, so the saved health can be
     * reconciled with the config.
     */
    private boolean attributesApplied;
    private boolean loadedFromSave;
    /**
     * Saved guard that keeps the death handling in die from running twice, even across a reload.
     */
    private boolean deathCommitted;
    private boolean experiencePending;
    /**
     * The attacker is kept as a UUID so the delayed experience drop can look it up again later.
     */
    private UUID experienceAttacker;

    public ErrantEntity(EntityType<? extends ErrantEntity> type, Level level) {
        super(type, level);
        this.xpReward = 30;
        // Sanctum errants are marked persistent, and removeWhenFarAway also refuses to despawn
        // them.
        if (sanctum()) this.setPersistenceRequired();
        // Does nothing on the client or before the config is loaded. onAddedToLevel and
        // readAdditionalSaveData try again.
        applyConfiguredAttributes();
    }

    public boolean sanctum() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath().equals("sanctum_errant");
    }

    /**
     * Per-variant fallback defaults. On the server, applyConfiguredAttributes overwrites these
     * base values from the config.
     */
    public static AttributeSupplier.Builder createAttributes(boolean sanctum) {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.MAX_HEALTH, sanctum ? 40.0D : 62.0D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.FOLLOW_RANGE, sanctum ? 12.0D : 32.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3D)
                .add(Attributes.ATTACK_KNOCKBACK, 1.0D)
                .add(Attributes.STEP_HEIGHT, 1.0D);
    }

    private void applyConfiguredAttributes() {
        // Skipped on the client, after a successful application, and while the config spec is not
        // yet loaded.
        if (level().isClientSide() || attributesApplied || !SanctumConfig.SPEC.isLoaded()) return;
        float previousHealth = getHealth();
        SanctumConfig.Profile values = sanctum() ? SanctumConfig.SANCTUM_ERRANT : SanctumConfig.ERRANT;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(values.health().get());
        getAttribute(Attributes.ARMOR).setBaseValue(values.armor().get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(values.damage().get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(values.speed().get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(values.resistance().get());
        getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(values.knockback().get());
        // A fresh mob starts at full configured health. A loaded mob keeps its saved health,
        // capped by the new maximum: a saved 50 with a configured max of 40 gives 40.
        setHealth(loadedFromSave ? Math.min(previousHealth, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
        ThermalShockReforged.LOGGER.debug("Sanctum errant attributes applied: entity={}, loaded={}, health={}, maxHealth={}, attackDamage={}",
                getUUID(), loadedFromSave, getHealth(), getMaxHealth(), getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        applyConfiguredAttributes();
        // Registers a strike that is still counting down, such as one restored from a save, with
        // the end-tick tasks again.
        if (level() instanceof ServerLevel server) combat.schedule(server);
    }

    public void beginAttack(LivingEntity victim) {
        combat.begin(victim);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        combat.baseTick();
    }

    @Override
    public void tick() {
        super.tick();
        // Each server tick asks combat to re-register a pending strike in its own dimension.
        if (level() instanceof ServerLevel server) combat.schedule(server);
    }

    @Override
    public void endTick(ServerLevel level) {
        combat.endTick(level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "dweller");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        // These two names count as no animation and trigger nothing.
        if ("empty".equals(animation) || "undefined".equals(animation)) return;
        // The name must match a clip registered as triggerable on the procedure controller.
        triggerAnim("procedure", animation);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // Reach is 3 blocks (9 is 3 squared), the same distance endTick allows for a
                // strike to land.
                return isTimeToAttack() && distanceToSqr(target) <= 9.0D;
            }
        });
        targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0D));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Sanctum errants never despawn by distance. Others follow the usual Monster rule.
        return sanctum() ? false : super.removeWhenFarAway(distance);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (hasEffect(StatusContent.PARRYING) && level() instanceof ServerLevel server) {
            addEffect(new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1, 0, true, false));
            server.playSound(null, blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.NEUTRAL, 0.8F, 3.0F);
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Continues only if super really marked the mob dead, on the server, and only if this
        // body's death has not already been handled.
        if (!dead || deathCommitted || !(level() instanceof ServerLevel server)) return;
        deathCommitted = true;
        if (source.getEntity() instanceof ServerPlayer player) {
            AdvancementHolder advancement = server.getServer().getAdvancements().get(ADVANCEMENT);
            // If the advancement is not loaded, a warning is logged and nothing is awarded.
            if (advancement == null) {
                ThermalShockReforged.LOGGER.warn("Sanctum errant advancement is missing: {}", ADVANCEMENT);
                return;
            }
            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
            if (progress.isDone()) return;
            // Awarding every remaining criterion completes the advancement, whatever criteria it
            // defines.
            for (String criterion : progress.getRemainingCriteria()) {
                player.getAdvancements().award(advancement, criterion);
            }
        }
    }

    @Override
    protected void dropExperience(ServerLevel level, Entity attacker) {
        // Withholds the vanilla drop here. tickDeath releases it after the death animation.
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // deathTime counts up from the first death tick, and the body stays for 20 ticks before
        // removal. The isRemoved check keeps the removal and the drop from repeating.
        if (++deathTime < 20 || isRemoved()) return;
        remove(RemovalReason.KILLED);
        if (experiencePending && level() instanceof ServerLevel server) {
            experiencePending = false;
            // The attacker is resolved from its UUID at drop time. If it is no longer in this
            // level, the drop goes ahead without an attacker.
            super.dropExperience(server, experienceAttacker == null ? null : server.getEntity(experienceAttacker));
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
        combat.save(output);
        output.putBoolean("SanctumErrantDeathCommitted", deathCommitted);
        output.putBoolean("SanctumErrantExperiencePending", experiencePending);
        // Written only when known, so a missing key reads back as null.
        if (experienceAttacker != null) output.putString("SanctumErrantExperienceAttacker", experienceAttacker.toString());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        // Both flags are set before super reads health. That way applyConfiguredAttributes runs
        // again and keeps the saved health instead of refilling it.
        loadedFromSave = true;
        attributesApplied = false;
        super.readAdditionalSaveData(input);
        // Overrides the default only when the key exists. Saves without it keep dweller.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
        deathCommitted = input.getBooleanOr("SanctumErrantDeathCommitted", false);
        experiencePending = input.getBooleanOr("SanctumErrantExperiencePending", false);
        experienceAttacker = input.getString("SanctumErrantExperienceAttacker").map(UUID::fromString).orElse(null);
        // Applies the config after the saved health is loaded, then restores combat state, which
        // re-adds any movement-lock modifier.
        applyConfiguredAttributes();
        combat.load(input);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The procedure controller plays only triggered clips. Its own state handler always
        // returns STOP.
        LegacyAnimationController<ErrantEntity> procedure = new LegacyAnimationController<>(this, "procedure", 2, state -> PlayState.STOP);
        for (String clip : List.of("idle", "walk", "aggroidle", "aggro", "attack", "block", "hold", "dodge")) {
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        }
        controllers.add(new LegacyAnimationController<ErrantEntity>(this, "movement", 2, state -> {
            // Triggered clips take priority: the movement loop stops while one plays.
            if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
            // This branch covers standing still (not moving, with limb swing strictly within
            // ±0.15) or being aggressive. Sneaking plays idle, aggressive and moving plays aggro,
            // and anything else plays aggroidle. Outside this branch the mob walks.
            if ((!state.isMoving() && !(state.getLimbSwingAmount() <= -0.15F) && !(state.getLimbSwingAmount() >= 0.15F)) || isAggressive()) {
                if (isShiftKeyDown()) return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
                if (isAggressive() && state.isMoving()) return state.setAndContinue(RawAnimation.begin().thenLoop("aggro"));
                return state.setAndContinue(RawAnimation.begin().thenLoop("aggroidle"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
        }));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
