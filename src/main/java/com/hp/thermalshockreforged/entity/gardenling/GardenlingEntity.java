/*
 * A stationary, persistent mob that carries a synced texture name, only turns its head and refuses
 * several kinds of damage. The texture string lives in synced entity data with the default
 * "gardenling" and is read and changed through texture and setTexture. It is written to the save
 * as "Texture" and restored only when that key is present. Animation runs through a single
 * GeckoLib controller that loops "idle", backed by a cache created for each instance.
 */
package com.hp.thermalshockreforged.entity.gardenling;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class GardenlingEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced string key registered against this class, so its value reaches clients. It starts as
     * "gardenling" in defineSynchedData.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(GardenlingEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public GardenlingEntity(final EntityType<? extends GardenlingEntity> type, final Level level) {
        super(type, level);
        // Required persistence, together with removeWhenFarAway returning false, keeps the mob
        // from despawning. An xpReward of 0 means killing it drops no experience.
        setPersistenceRequired();
        xpReward = 0;
    }

    /**
     * Zero movement speed and step height with full knockback resistance leave the mob unable to
     * walk or be knocked back. Its max health is 1.0.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.MAX_HEALTH, 1.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "gardenling");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(final String texture) {
        entityData.set(TEXTURE, texture);
    }

    @Override
    protected void registerGoals() {
        // This is the only goal the method adds, so with zero speed the AI just turns the head.
        goalSelector.addGoal(1, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean removeWhenFarAway(final double distance) {
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float amount) {
        // Returns false without reaching super when the damage comes directly from a thrown potion
        // or an effect cloud, or is fall, cactus, drowning or lightning damage. The short-circuit
        // order means super.hurtServer runs only for every other source. For example, a splash
        // potion hit returns false and leaves health unchanged.
        return !(source.getDirectEntity() instanceof AbstractThrownPotion)
                && !(source.getDirectEntity() instanceof AreaEffectCloud)
                && !source.is(DamageTypes.FALL)
                && !source.is(DamageTypes.CACTUS)
                && !source.is(DamageTypes.DROWN)
                && !source.is(DamageTypes.LIGHTNING_BOLT)
                && super.hurtServer(level, source, amount);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Advances the arm-swing progress each AI step so that a started swing animation runs to
        // completion.
        updateSwingTime();
    }

    @Override
    public void addAdditionalSaveData(final ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
    }

    @Override
    public void readAdditionalSaveData(final ValueInput input) {
        super.readAdditionalSaveData(input);
        // Presence is checked with a passthrough read first. A save without the key therefore
        // keeps the current synced texture instead of overwriting it with the empty-string
        // fallback.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            setTexture(input.getStringOr("Texture", ""));
        }
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // The state callback always sets the looping "idle" animation and continues, whatever the
        // entity is doing.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
