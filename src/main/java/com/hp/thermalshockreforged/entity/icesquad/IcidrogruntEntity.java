/*
 * A small hostile melee mob, animated with GeckoLib, whose texture name is a synced string. It
 * holds back its experience drop until its death animation has played out. When vanilla code asks
 * for experience, dropExperience only records a pending flag and the attacker's UUID. tickDeath
 * then removes the body after 20 ticks and does the real drop once, and the save data carries both
 * fields across a reload. Two animation controllers share the model: "movement" picks walk, idle
 * or hurt from the entity's state, and "procedure" plays named animations sent through
 * setAnimation, with "movement" stopping while one runs.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreakDoorGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class IcidrogruntEntity extends Monster implements GeoEntity {
	/**
	 * Synced texture name, set to "icidrosentinel" in defineSynchedData and saved under the
	 * "Texture" key.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(IcidrogruntEntity.class, EntityDataSerializers.STRING);

	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * These two fields carry a deferred experience drop from dropExperience to tickDeath; the
	 * attacker is kept as a UUID so it can be saved and looked up again later.
	 */
	private boolean experiencePending;
	private UUID experienceAttacker;

	public IcidrogruntEntity(EntityType<? extends IcidrogruntEntity> type, Level level) {
		super(type, level);
		xpReward = 5;
		// Recomputes the bounding box from getDefaultDimensions, which scales the type's default
		// size by 0.9.
		refreshDimensions();
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MOVEMENT_SPEED, 0.2D)
				.add(Attributes.MAX_HEALTH, 8.0D)
				.add(Attributes.ARMOR, 1.0D)
				.add(Attributes.ATTACK_DAMAGE, 2.0D)
				.add(Attributes.FOLLOW_RANGE, 8.0D)
				.add(Attributes.STEP_HEIGHT, 0.6D);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "icidrosentinel");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	public void setAnimation(String animation) {
		// The names "undefined" and "empty" are dropped silently; any other name goes to the
		// "procedure" controller, which registers only walk, idle and hurt.
		if (!"undefined".equals(animation) && !"empty".equals(animation)) {
			triggerAnim("procedure", animation);
		}
	}

	@Override
	protected EntityDimensions getDefaultDimensions(Pose pose) {
		// Width and height shrink by 0.9, while eye height is fixed at 0.9 blocks in every pose.
		return super.getDefaultDimensions(pose).scale(0.9F).withEyeHeight(0.9F);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.8D, true) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				// The attack reach is narrowed to 1.5 blocks, centre to centre, because 2.25 is
				// 1.5 squared; a target at 1.6 blocks gives 2.56, so no hit lands.
				return isTimeToAttack() && distanceToSqr(target) <= 2.25D;
			}
		});
		// Picks the nearest player as a target, and only one the mob can see and reach.
		targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true, true));
		goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12.0F));
		// setAlertOthers makes nearby mobs of this type join in against whoever hurt this one.
		targetSelector.addGoal(4, new HurtByTargetGoal(this).setAlertOthers());
		goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
		goalSelector.addGoal(6, new RandomLookAroundGoal(this));
		// The difficulty predicate always returns true, so doors are broken on every difficulty.
		goalSelector.addGoal(7, new BreakDoorGoal(this, difficulty -> true));
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Drowning damage is refused before super runs, so it causes no health loss, hurt sound or
		// knockback.
		return !source.is(DamageTypes.DROWN) && super.hurtServer(level, source, amount);
	}

	@Override
	public SoundEvent getAmbientSound() {
		return SoundEvents.STRAY_AMBIENT;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource damageSource) {
		return SoundEvents.STRAY_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.STRAY_DEATH;
	}

	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		playSound(SoundEvents.STRAY_STEP, 0.15F, 1.0F);
	}

	@Override
	protected void dropExperience(ServerLevel level, Entity attacker) {
		// Records the drop instead of spawning orbs now; tickDeath does the real drop once the
		// death delay is over.
		experiencePending = true;
		experienceAttacker = attacker == null ? null : attacker.getUUID();
	}

	@Override
	protected void tickDeath() {
		// deathTime counts ticks since death, so removal comes on the 20th tick; the isRemoved
		// check keeps this branch from running a second time.
		if (++deathTime >= 20 && !isRemoved()) {
			remove(RemovalReason.KILLED);
			if (experiencePending && level() instanceof ServerLevel level) {
				// The flag is cleared before dropping, so one death gives experience at most once.
				experiencePending = false;
				// The attacker is looked up again by UUID; if that entity is no longer in the
				// level, the drop goes ahead with a null attacker.
				super.dropExperience(level, experienceAttacker == null ? null : level.getEntity(experienceAttacker));
			}
		}
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", texture());
		// Saving the pending flag and attacker lets a reload keep the deferred drop.
		output.putBoolean("GruntExperiencePending", experiencePending);
		if (experienceAttacker != null) {
			output.putString("GruntExperienceAttacker", experienceAttacker.toString());
		}
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// The texture is set only when the key is present; otherwise the synced default stays in
		// place.
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			setTexture(input.getStringOr("Texture", ""));
		}
		experiencePending = input.getBooleanOr("GruntExperiencePending", false);
		experienceAttacker = input.getString("GruntExperienceAttacker").map(UUID::fromString).orElse(null);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The state handler of this controller always returns STOP, so it plays only animations
		// started by triggerAnim, blending over 4 ticks.
		var procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
				.triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
				.triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
				.triggerableAnim("hurt", RawAnimation.begin().thenPlay("hurt"));
		controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
			// Movement animations give way while a triggered animation plays, so the two
			// controllers don't both drive the model.
			if (procedure.isPlayingTriggeredAnimation()) {
				return PlayState.STOP;
			}
			// A limb swing of magnitude 0.15 or more counts as walking; for example, -0.2 walks
			// while 0.1 falls through to the checks below.
			if (state.isMoving() || state.getLimbSwingAmount() <= -0.15F || state.getLimbSwingAmount() >= 0.15F) {
				return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			// A dying mob that isn't moving plays "hurt" once instead of looping idle.
			if (isDeadOrDying()) {
				return state.setAndContinue(RawAnimation.begin().thenPlay("hurt"));
			}
			return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
