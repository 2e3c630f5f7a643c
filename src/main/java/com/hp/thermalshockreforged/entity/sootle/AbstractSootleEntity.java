/*
 * Provides the shared base for both sootle mobs: a monster that never despawns, takes no in-fire
 * damage, and keeps a texture name that is synced to clients and saved under "Texture". Animation
 * runs through two GeckoLib controllers. The "procedure" controller only plays the one-shot
 * animations fired by setAnimation. The "movement" controller loops whatever the subclass's
 * movement method picks, but stops while a procedure animation is playing, so one-shots are never
 * blended with the loop. Subclasses supply movement, their goals and their own timers.
 */
package com.hp.thermalshockreforged.entity.sootle;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractSootleEntity extends Monster implements GeoEntity {
	/**
	 * Synced string entity data, so a texture change made on the server reaches clients; its
	 * default is set in defineSynchedData.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(AbstractSootleEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	protected AbstractSootleEntity(EntityType<? extends AbstractSootleEntity> type, Level level, int experience) {
		super(type, level);
		this.xpReward = experience;
		// This works together with removeWhenFarAway returning false, so the mob stays in the
		// world however far players go.
		setPersistenceRequired();
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MOVEMENT_SPEED, 0.2)
			.add(Attributes.MAX_HEALTH, 30.0)
			.add(Attributes.ARMOR, 0.0)
			.add(Attributes.ATTACK_DAMAGE, 3.0)
			.add(Attributes.FOLLOW_RANGE, 16.0)
			.add(Attributes.STEP_HEIGHT, 0.6);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder data) {
		super.defineSynchedData(data);
		// The key must be defined here before texture() or setTexture can read or write it; new
		// entities start as "sootling".
		data.define(TEXTURE, "sootling");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	public void setAnimation(String animation) {
		// The name must match a triggerable animation registered on the "procedure" controller in
		// registerControllers (idle, walk, run, attack, attack2, dig, alert).
		triggerAnim("procedure", animation);
	}

	@Override
	public boolean removeWhenFarAway(double distanceSquared) {
		return false;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource damageSource, float amount) {
		// In-fire damage returns false without reaching super, so it is never applied; every other
		// damage type goes through the normal path.
		return !damageSource.is(DamageTypes.IN_FIRE) && super.hurtServer(level, damageSource, amount);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource damageSource) {
		return SoundEvents.GENERIC_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.GENERIC_DEATH;
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", texture());
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// The texture is set only when the key exists, so a save without it keeps the "sootling"
		// default instead of the empty fallback string.
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			setTexture(input.getStringOr("Texture", ""));
		}
	}

	/**
	 * Called by the movement controller each time it evaluates; the returned name is looped as an
	 * animation of the model.
	 */
	protected abstract String movement(LegacyAnimationController.LegacyAnimationState<?> state);

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The predicate always returns STOP, so this controller plays nothing unless triggerAnim
		// fires one of the named animations; 4 is the transition length in ticks.
		AnimationController<AbstractSootleEntity> procedure = new LegacyAnimationController<AbstractSootleEntity>(this, "procedure", 4, state -> PlayState.STOP)
			.triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
			.triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
			.triggerableAnim("run", RawAnimation.begin().thenPlay("run"))
			.triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"))
			.triggerableAnim("attack2", RawAnimation.begin().thenPlay("attack2"))
			.triggerableAnim("dig", RawAnimation.begin().thenPlay("dig"))
			.triggerableAnim("alert", RawAnimation.begin().thenPlay("alert"));
		// While a triggered procedure animation is running, the movement loop stops; otherwise it
		// continues with the animation chosen by movement(state).
		controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
			? PlayState.STOP
			: state.setAndContinue(RawAnimation.begin().thenLoop(movement(state)))));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
