/*
 * Defines a hostile, skeleton-sounding monster animated with GeckoLib. It attacks players in
 * melee, calls others to help when hurt, and keeps away from entities whose type is this mod's
 * monolith. Its reach comes from an overridden range check, which the melee goal also uses through
 * a custom canPerformAttack. As with the chilloo, a synced texture name is saved under "Texture".
 * The movement controller picks run, walk or idle from aggression and motion, and gives way to any
 * clip that setAnimation triggers on the procedure controller.
 */
package com.hp.thermalshockreforged.entity.ecosystem;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class RaincatcherEntity extends Monster implements GeoEntity {
	/**
	 * Synced texture name; new entities start with "raincatcher".
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(RaincatcherEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	public RaincatcherEntity(EntityType<? extends RaincatcherEntity> type, Level level) {
		super(type, level);
		// Experience dropped on death is 3.
		this.xpReward = 3;
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MOVEMENT_SPEED, 0.2)
			.add(Attributes.MAX_HEALTH, 11.0)
			.add(Attributes.ARMOR, 1.0)
			.add(Attributes.ATTACK_DAMAGE, 3.0)
			.add(Attributes.FOLLOW_RANGE, 32.0)
			.add(Attributes.STEP_HEIGHT, 0.6);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "raincatcher");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	public void setAnimation(String animation) {
		this.triggerAnim("procedure", animation);
	}

	@Override
	protected void registerGoals() {
		// Chases at 1.7 times base speed. The false argument means the goal gives up on a target
		// once it is out of sight.
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.7, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity entity) {
				// A hit lands whenever the attack cooldown is over and the target passes this
				// class's own isWithinMeleeAttackRange test.
				return isTimeToAttack() && RaincatcherEntity.this.isWithinMeleeAttackRange(entity);
			}
		});
		// When hurt, it targets the attacker and alerts nearby mobs of the same type to do the
		// same.
		this.targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
		this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
		this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		// Targets players it can see, even if no path to them exists.
		this.targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
		// Flees any living entity within 6 blocks whose type is thermal_shock_reforged:monolith,
		// at 1.0 speed when far and 1.2 when close. At priority 6, higher-priority goals can block
		// it from starting.
		this.goalSelector.addGoal(6, new AvoidEntityGoal<>(this, LivingEntity.class, 6.0f, 1.0, 1.2, entity -> EcosystemContent.hasType(entity, "monolith")));
	}

	@Override
	public boolean isWithinMeleeAttackRange(LivingEntity entity) {
		// Compares squared distance with the mob's width squared plus the target's plain width.
		// For example, a 0.6-wide mob against a 0.6-wide player gives 0.36 + 0.6 = 0.96, a reach
		// of about 0.98 blocks.
		return this.distanceToSqr(entity) <= (this.getBbWidth() * this.getBbWidth() + entity.getBbWidth());
	}

	@Override
	public SoundEvent getAmbientSound() {
		return SoundEvents.SKELETON_AMBIENT;
	}

	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		// Step sound is played quietly, at 0.15 volume and normal pitch.
		this.playSound(SoundEvents.SKELETON_STEP, 0.15f, 1.0f);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		// The hurt sound is looked up by id in the sound registry on every call.
		return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "bone_hit"));
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.SKELETON_DEATH;
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", texture());
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// Keeps the "raincatcher" default when a save has no "Texture" key.
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// This controller holds four triggerable clips and plays nothing on its own; setAnimation
		// names must match one of them.
		AnimationController<RaincatcherEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP).triggerableAnim("idle", RawAnimation.begin().thenPlay("idle")).triggerableAnim("walk", RawAnimation.begin().thenPlay("walk")).triggerableAnim("run", RawAnimation.begin().thenPlay("run")).triggerableAnim("walk2", RawAnimation.begin().thenPlay("walk2"));
		// Loops run when the mob is aggressive and moving, and walk when it is calm and either
		// moving or has a limb swing of at least 0.15. Every other case loops idle, including an
		// aggressive mob standing still.
		controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop(this.isAggressive() && state.isMoving() ? "run" : !this.isAggressive() && (state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15f) ? "walk" : "idle"))));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
