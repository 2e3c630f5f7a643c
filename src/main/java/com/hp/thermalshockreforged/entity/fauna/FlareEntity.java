/*
 * Defines a small hostile fire mob that melees players, refuses in-fire damage and carries a
 * texture name that is synced to clients and saved with the entity. Goals drive fighting,
 * targeting and wandering. A GeckoLib controller named "movement" loops walk, idle or stunned from
 * the current movement state, and setAnimation can play one of those clips once by name through
 * the same controller.
 */
package com.hp.thermalshockreforged.entity.fauna;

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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariants;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class FlareEntity extends Monster implements GeoEntity {
    /**
     * The texture is synced so client and server read the same name; defineSynchedData gives it
     * the default "flare25".
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(FlareEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /**
     * xpReward of 3 is the base experience this mob drops on death.
     */
    public FlareEntity(EntityType<? extends FlareEntity> type, Level level) { super(type, level); xpReward = 3; }
    /**
     * Base stats are 12 health, 2 armor, 3 attack damage, 0.25 speed and a 32-block follow range.
     */
    public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.25D).add(Attributes.MAX_HEALTH, 12.0D).add(Attributes.ARMOR, 2.0D).add(Attributes.ATTACK_DAMAGE, 3.0D).add(Attributes.FOLLOW_RANGE, 32.0D).add(Attributes.STEP_HEIGHT, 0.6D).add(Attributes.ATTACK_KNOCKBACK, 0.1D); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(TEXTURE, "flare25"); }
    public String texture() { return entityData.get(TEXTURE); }
    public void setTexture(String texture) { entityData.set(TEXTURE, texture); }
    /**
     * Only "walk", "idle" and "stunned" are registered as triggerable clips on the movement
     * controller, so those are the names that have a clip to play.
     */
    public void setAnimation(String animation) { triggerAnim("movement", animation); }
    /**
     * A lower number runs first, so melee at 1 outranks strolling and looking around. Retaliation
     * targeting at 3 comes before picking the nearest player at 5, and that player goal needs
     * neither line of sight nor a reachable path.
     */
    @Override protected void registerGoals() { goalSelector.addGoal(1, new FaunaMeleeGoal(this, -1.0D)); goalSelector.addGoal(2, new RandomStrollGoal(this, 0.8D)); targetSelector.addGoal(3, new HurtByTargetGoal(this)); goalSelector.addGoal(4, new RandomLookAroundGoal(this)); targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, false, false)); }
    /**
     * Hurt and death sounds reuse the classic adult wolf sound set.
     */
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.WOLF_SOUNDS.get(WolfSoundVariants.SoundSet.CLASSIC).adultSounds().hurtSound().value(); }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WOLF_SOUNDS.get(WolfSoundVariants.SoundSet.CLASSIC).adultSounds().deathSound().value(); }
    /**
     * IN_FIRE damage is refused before the normal handling runs, so standing in fire never hurts
     * it, while every other source goes to super.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return !source.is(DamageTypes.IN_FIRE) && super.hurtServer(level, source, amount); }
    @Override public void addAdditionalSaveData(ValueOutput output) { super.addAdditionalSaveData(output); output.putString("Texture", texture()); }
    /**
     * The texture is applied only when the "Texture" key exists, so entities saved without it keep
     * the "flare25" default.
     */
    @Override public void readAdditionalSaveData(ValueInput input) { super.readAdditionalSaveData(input); if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", "")); }
    /**
     * When the entity is not moving and the absolute limb swing is below 0.15, it loops stunned if
     * crouching and idle otherwise. A swing of 0.15 or more, or any movement, loops walk; for
     * example, standing still with a swing of 0.1 and not crouching gives idle.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) { controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> state.setAndContinue(RawAnimation.begin().thenLoop(!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? (isShiftKeyDown() ? "stunned" : "idle") : "walk"))).triggerableAnim("walk", RawAnimation.begin().thenPlay("walk")).triggerableAnim("idle", RawAnimation.begin().thenPlay("idle")).triggerableAnim("stunned", RawAnimation.begin().thenPlay("stunned"))); }
    /**
     * Returns the cache created once per entity when the field is initialised, where GeckoLib
     * keeps this entity's animation state.
     */
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
