/*
 * Hostile mob that casts a ripple attack on a victim, then waits out a cooldown and freezes its
 * movement for a short time. beginAttack hands the cast to RippleCastEntity.submit and only starts
 * the cooldown and the movement lock when that call returns true. baseTick counts both down on the
 * server, and syncMovementLock turns the lock into a speed modifier. A synced texture string and
 * GeckoLib controllers drive rendering. Experience drops are held back from dropExperience until
 * tickDeath removes the body, and all of this state is saved so it survives a reload.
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
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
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

public final class RippleEntity extends Monster implements GeoEntity {
	private static final Identifier SQUALL = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "squall");
	/**
	 * Synced texture key, defaulting to "ripple" and saved under "Texture".
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(RippleEntity.class,
			EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Ticks left before beginAttack accepts another cast; set to 180 on success and clamped to
	 * 0..180 on load.
	 */
	private int cooldown;
	/**
	 * Ticks left during which movement speed is zeroed; set to 40 per cast and clamped to 0..40 on
	 * load.
	 */
	private int movementLock;
	private boolean deathCommitted;
	/**
	 * Set by dropExperience and cleared by tickDeath once the drop happens; the attacker is kept
	 * as a UUID so it can be saved and looked up again later.
	 */
	private boolean experiencePending;
	private UUID experienceAttacker;

	public RippleEntity(EntityType<? extends RippleEntity> type, Level level) {
		super(type, level);
		xpReward = 8;
	}

	/**
	 * The sanctum variant has 35 health and a follow range of 16, against 40 and 32 otherwise; all
	 * other stats are shared.
	 */
	public static AttributeSupplier.Builder createAttributes(boolean sanctum) {
		return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, sanctum ? 35.0 : 40.0)
				.add(Attributes.ARMOR, 6.0).add(Attributes.ATTACK_DAMAGE, 7.0).add(Attributes.MOVEMENT_SPEED, 0.15).add(Attributes.FOLLOW_RANGE,
						sanctum ? 16.0 : 32.0)
				.add(Attributes.ATTACK_KNOCKBACK, 0.8).add(Attributes.STEP_HEIGHT, 1.6);
	}

	private static final Identifier MOVEMENT_LOCK = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
			"ripple_movement_lock");

	/**
	 * Scheduling comes first so that a failed submit returns before the cooldown is set, and the
	 * next call can try again at once.
	 */
	public void beginAttack(LivingEntity victim) {
		if (!(level() instanceof ServerLevel server) || !isAlive() || victim == this || cooldown > 0
				|| victim.level() != level())
			return;
		if (!RippleCastEntity.submit(server, this, victim)) {
			ThermalShockReforged.LOGGER.warn("Ripple cast could not be scheduled: caster={}, target={}", getUUID(),
					victim.getUUID());
			return;
		}
		// Both counters fall by one per server tick, so the mob stands still for 40 ticks and can
		// cast again 180 ticks after this one.
		cooldown = 180;
		movementLock = 40;
		// Applied now so the speed drops on this tick rather than on the next baseTick.
		syncMovementLock();
		setAnimation("attack");
		server.playSound(null, victim.blockPosition(), sound("galvanitehurt"),
				SoundSource.HOSTILE, 0.8f, 3.0f);
		lookAt(EntityAnchorArgument.Anchor.EYES, victim.getEyePosition());
	}

	@Override
	public void baseTick() {
		super.baseTick();
		// Counters and the speed modifier are kept only on the server.
		if (level().isClientSide())
			return;
		if (cooldown > 0)
			cooldown--;
		if (movementLock > 0)
			movementLock--;
		// Called every tick so the modifier is removed on the tick the lock reaches zero.
		syncMovementLock();
	}

	// Zeroes movement speed while the lock is active and restores it afterwards.
	private void syncMovementLock() {
		var speed = getAttribute(Attributes.MOVEMENT_SPEED);
		// An ADD_MULTIPLIED_TOTAL amount of -1.0 scales the final speed by (1 - 1), so 0.15
		// becomes 0. The hasModifier check keeps the same id from being added twice.
		if (movementLock > 0 && !speed.hasModifier(MOVEMENT_LOCK))
			speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0,
					AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
		if (movementLock <= 0)
			speed.removeModifier(MOVEMENT_LOCK);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "ripple");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	/**
	 * "empty" and "undefined" are ignored. Any other name is triggered on the "procedure"
	 * controller, which only registers attack, idle, walk and melee.
	 */
	public void setAnimation(String animation) {
		if (!"empty".equals(animation) && !"undefined".equals(animation)) {
			triggerAnim("procedure", animation);
		}
	}

	@Override
	protected EntityDimensions getDefaultDimensions(Pose pose) {
		return super.getDefaultDimensions(pose).withEyeHeight(0.8f);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// The melee goal only strikes when the target is within 5 blocks, since 25 is the squared
		// distance.
		goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				return isTimeToAttack() && distanceToSqr(target) <= 25.0;
			}
		});
		targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
		goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0));
		goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
		// Flees within 32 blocks from monsters whose registry key equals SQUALL. canUse first
		// checks that this type is registered, so the goal never starts when it is absent.
		goalSelector.addGoal(6,
				new AvoidEntityGoal<Monster>(this, Monster.class, 32.0f, 1.0, 1.2, entity -> SQUALL
						.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))) {
					@Override
					public boolean canUse() {
						return BuiltInRegistries.ENTITY_TYPE.getOptional(SQUALL).isPresent() && super.canUse();
					}
				});
	}

	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		playSound(SoundEvents.CHAIN_PLACE, 0.15f, 1.0f);
	}

	/**
	 * Looks up a sound by path in this mod's namespace from the sound registry.
	 */
	private SoundEvent sound(String path) {
		return BuiltInRegistries.SOUND_EVENT
				.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", path));
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return sound("galvanitehurt");
	}

	@Override
	protected SoundEvent getDeathSound() {
		return sound("galvanitedeath");
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Lightning, wither and wither-skull damage return false before super is reached, so none
		// of the normal hurt handling runs for them.
		return !source.is(DamageTypes.LIGHTNING_BOLT) && !source.is(DamageTypes.WITHER)
				&& !source.is(DamageTypes.WITHER_SKULL) && super.hurtServer(level, source, amount);
	}

	@Override
	public void die(DamageSource source) {
		super.die(source);
		if (dead && !deathCommitted && level() instanceof ServerLevel server) {
			deathCommitted = true;
		}
	}

	// Experience is deferred until the entity is removed in tickDeath.
	@Override
	protected void dropExperience(ServerLevel level, Entity attacker) {
		experiencePending = true;
		experienceAttacker = attacker == null ? null : attacker.getUUID();
	}

	@Override
	protected void tickDeath() {
		// Runs the 20-tick death animation before removing the body, and skips the rest once the
		// entity is already removed.
		if (++deathTime < 20 || isRemoved())
			return;
		remove(RemovalReason.KILLED);
		// The flag is cleared before dropping, so experience is given at most once per pending
		// record. If the attacker cannot be found in the level, the drop gets a null attacker.
		if (experiencePending && level() instanceof ServerLevel server) {
			experiencePending = false;
			super.dropExperience(server,
					experienceAttacker == null ? null : server.getEntity(experienceAttacker));
		}
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", texture());
		output.putInt("RippleCooldown", cooldown);
		output.putInt("RippleMovementLock", movementLock);
		output.putBoolean("RippleDeathCommitted", deathCommitted);
		output.putBoolean("RippleExperiencePending", experiencePending);
		if (experienceAttacker != null)
			output.putString("RippleExperienceAttacker", experienceAttacker.toString());
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// The texture is only overwritten when the key exists, so older saves keep the "ripple"
		// default.
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent())
			setTexture(input.getStringOr("Texture", ""));
		// Clamping keeps loaded values in range; for example a saved 500 becomes 180 and -3
		// becomes 0.
		cooldown = Math.clamp(input.getIntOr("RippleCooldown", 0), 0, 180);
		movementLock = Math.clamp(input.getIntOr("RippleMovementLock", 0), 0, 40);
		// Transient modifiers are not saved, so a lock that was active at save time has to be
		// re-applied here.
		if (!level().isClientSide())
			syncMovementLock();
		deathCommitted = input.getBooleanOr("RippleDeathCommitted", false);
		experiencePending = input.getBooleanOr("RippleExperiencePending", false);
		experienceAttacker = input.getString("RippleExperienceAttacker").map(UUID::fromString).orElse(null);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// This controller's predicate always stops, so it only plays clips started through
		// triggerAnim.
		var procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
		for (var clip : List.of("attack", "idle", "walk", "melee")) {
			procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
		}
		// Yields while a triggered clip plays. Otherwise it loops walk when the entity is moving
		// or the limb swing magnitude is at least 0.15; for example -0.2 gives walk, while 0.1
		// with no movement gives idle.
		controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
			if (procedure.isPlayingTriggeredAnimation())
				return PlayState.STOP;
			if (state.isMoving() || state.getLimbSwingAmount() <= -0.15f || state.getLimbSwingAmount() >= 0.15f)
				return state.setAndContinue(
						RawAnimation.begin().thenLoop("walk"));
			return state.setAndContinue(
					RawAnimation.begin().thenLoop("idle"));
		}));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
