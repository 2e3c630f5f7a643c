/*
 * Base behaviour for the two combat beetles, crasher and thrasher, which are told apart only by
 * whether the instance is a BeetleThrasherEntity. A melee hit deals no vanilla damage. Instead it
 * calls beginAttack, which picks one of four skills and hands it to BeetleAttackEntity.submit.
 * Only when the submit is accepted does the beetle take a cooldown, a movement lock, an animation
 * and sounds. Each server tick counts the cooldown, movement-lock and sleep-lock timers down, and
 * synchronizeMovementLock turns them into a speed modifier that freezes the beetle. Configured
 * attributes are applied once per spawn or load, and experience is held back until the delayed
 * death removal; timers, emergence, texture and pending experience all go into save data.
 */
package com.hp.thermalshockreforged.entity.beetles;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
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
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BeetleCombatEntity extends Monster implements GeoEntity {
	/**
	 * Synced so clients see the texture chosen on the server; it is defined with an empty default
	 * in defineSynchedData and filled in by the constructor.
	 */
	private static final EntityDataAccessor<String> TEXTURE =
			SynchedEntityData.defineId(BeetleCombatEntity.class, EntityDataSerializers.STRING);
	/**
	 * Synced emergence flag; while it is set, the client's tickEffects replaces the vanilla effect
	 * tick. It is cleared when the cooldown reaches zero or when an attack starts.
	 */
	private static final EntityDataAccessor<Boolean> EMERGING =
			SynchedEntityData.defineId(BeetleCombatEntity.class, EntityDataSerializers.BOOLEAN);
	/**
	 * One fixed modifier id lets synchronizeMovementLock test for, add and remove the same lock
	 * modifier.
	 */
	private static final Identifier MOVEMENT_LOCK = BeetleContent.id("beetle_movement_lock");
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Ticks left before beginAttack will accept a new attack; counted down in tick and clamped to
	 * 0..72000 on load.
	 */
	protected int cooldown;
	/**
	 * Ticks the beetle stays frozen after an accepted attack, 15 to 35 depending on the skill.
	 */
	protected int movementLock;
	/**
	 * Thrasher-only freeze, refreshed to 5 while no player is within 8 blocks.
	 */
	private int sleepLock;
	/**
	 * Makes applyConfiguredAttributes run only once; readAdditionalSaveData resets it so the
	 * config is applied again after a load.
	 */
	private boolean attributesApplied;
	/**
	 * Decides whether applying the config keeps the saved health (capped) or resets it to full.
	 */
	private boolean loadedFromSave;
	private boolean experiencePending;
	/**
	 * Re-entry guard: a beginAttack reached again while submit is still running returns at once.
	 */
	private boolean submittingAttack;
	private UUID experienceAttacker;
	/**
	 * Animation name to trigger on the server after the next super.tick; empty means none.
	 */
	private String pendingAnimation = "";

	protected BeetleCombatEntity(EntityType<? extends BeetleCombatEntity> type, Level level, String texture, int experience) {
		super(type, level);
		this.entityData.set(TEXTURE, texture);
		// Persistence is required and removeWhenFarAway returns false, so beetles never despawn.
		this.xpReward = experience;
		this.setPersistenceRequired();
	}

	public final boolean thrasher() {
		return this instanceof BeetleThrasherEntity;
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	public void setTexture(String value) {
		this.entityData.set(TEXTURE, value);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "");
		builder.define(EMERGING, false);
	}

	/**
	 * Registered defaults; applyConfiguredAttributes later overrides health, armor, damage, speed
	 * and knockback resistance from config, while follow range and step height keep these values.
	 */
	public static AttributeSupplier.Builder createAttributes(boolean thrasher) {
		return Mob.createMobAttributes()
				.add(Attributes.MAX_HEALTH, thrasher ? 45 : 82)
				.add(Attributes.ARMOR, thrasher ? 8 : 10)
				.add(Attributes.ATTACK_DAMAGE, thrasher ? 3 : 8)
				.add(Attributes.MOVEMENT_SPEED, thrasher ? 0.2 : 0.0)
				.add(Attributes.FOLLOW_RANGE, 16)
				.add(Attributes.KNOCKBACK_RESISTANCE, thrasher ? 0.0 : 1.0)
				.add(Attributes.STEP_HEIGHT, thrasher ? 0.6 : 1.0);
	}

	@Override
	protected void registerGoals() {
		this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
		// Thrasher priorities sit one step lower (melee 3, stroll 4, hurt-by 5) than the crasher's
		// (2, 3, 4).
		this.goalSelector.addGoal(thrasher() ? 3 : 2, new MeleeAttackGoal(this, 1.2, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				// Uses the beetle's own wide reach instead of the vanilla melee reach check.
				return this.isTimeToAttack() && BeetleCombatEntity.this.isWithinMeleeAttackRange(target);
			}
		});
		this.goalSelector.addGoal(thrasher() ? 4 : 3, new RandomStrollGoal(this, 1.0));
		this.targetSelector.addGoal(thrasher() ? 5 : 4, new HurtByTargetGoal(this));
	}

	@Override
	public boolean isWithinMeleeAttackRange(LivingEntity target) {
		// Squared distance: 36 is a 6-block reach for the thrasher and 121 an 11-block reach for
		// the crasher.
		return this.distanceToSqr(target) <= (thrasher() ? 36 : 121);
	}

	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		if (target instanceof LivingEntity connected) {
			beginAttack(connected);
		}
		// Always false: no direct damage is dealt; any damage comes from the submitted skill.
		return false;
	}

	public void beginAttack(LivingEntity target) {
		// Attacks are refused on the client, while dead, on cooldown, during a nested submit,
		// against itself, a dead target or a target in another level.
		if (!(this.level() instanceof ServerLevel server) || !this.isAlive()
				|| this.cooldown > 0 || this.submittingAttack || target == this
				|| !target.isAlive() || target.level() != this.level()) {
			return;
		}
		// For example, with the triple chance at 0.3, a roll of 0.2 gives skill 2 and a roll of
		// 0.5 gives skill 3.
		boolean firstChoice = this.random.nextDouble() < (thrasher()
				? BeetleConfig.THRASHER_TRIPLE_CHANCE.get()
				: BeetleConfig.CRASHER_HEAVY_CHANCE.get());
		// Skills: 0 crasher strike, 1 crasher dash, 2 thrasher triple, 3 thrasher dodge.
		int skill = thrasher() ? (firstChoice ? 2 : 3)
				: (firstChoice ? 0 : 1);
		// The finally block clears the guard even if submit throws, so the beetle can still attack
		// afterwards.
		this.submittingAttack = true;
		boolean accepted;
		try {
			accepted = BeetleAttackEntity.submit(server, this, target, skill);
		} finally {
			this.submittingAttack = false;
		}
		// A rejected submit leaves the cooldown and locks untouched, so a later attempt can try
		// again.
		if (!accepted) {
			ThermalShockReforged.LOGGER.debug(
					"Beetle attack insertion failed: caster={}, target={}, skill={}",
					this.getUUID(), target.getUUID(), skill);
			return;
		}
		this.cooldown = switch (skill) {
			case 0 -> BeetleConfig.CRASHER_STRIKE_COOLDOWN.get();
			case 1 -> BeetleConfig.CRASHER_DASH_COOLDOWN.get();
			case 2 -> BeetleConfig.THRASHER_TRIPLE_COOLDOWN.get();
			default -> BeetleConfig.THRASHER_DODGE_COOLDOWN.get();
		};
		// Movement is locked only once the attack has been accepted.
		this.movementLock = switch (skill) {
			case 0 -> 15;
			case 1 -> 25;
			case 2 -> 18;
			default -> 35;
		};
		// Starting an attack ends any ongoing emergence.
		this.entityData.set(EMERGING, false);
		// Applies the freeze in this same call instead of waiting for the next tick.
		synchronizeMovementLock();
		this.getNavigation().stop();
		if (!thrasher()) {
			// The crasher turns toward the nearest player in the level, which need not be the
			// target.
			faceNearestPlayer(server);
		}
		// Skills 0 and 3 play "attack2"; skills 1 and 2 play "attack".
		this.triggerAnim("procedure", skill == 0
				|| skill == 3 ? "attack2" : "attack");
		server.playSound(null, target.blockPosition(), SoundEvents.WOODEN_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1.0F, 1.0F);
		server.playSound(null, target.blockPosition(), SoundEvents.IRON_GOLEM_HURT, SoundSource.NEUTRAL, 1.0F,
				thrasher() ? 5.0F : -2.0F);
		ThermalShockReforged.LOGGER.debug(
				"Beetle attack committed: caster={}, target={}, skill={}, cooldown={}",
				this.getUUID(), target.getUUID(), skill, this.cooldown);
	}

	void faceNearestPlayer(ServerLevel server) {
		// Searches every player in the level with no range limit; with no players the beetle does
		// not turn.
		ServerPlayer player = server.players().stream()
				.min(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(this)))
				.orElse(null);
		if (player != null) {
			this.lookAt(EntityAnchorArgument.Anchor.FEET, player.position());
			// Copies the new yaw to body and head so the whole model faces the player at once.
			this.yBodyRot = this.getYRot();
			this.yHeadRot = this.getYRot();
		}
	}

	/**
	 * The cooldown becomes at least 60 ticks, so the emergence lasts at least that long; for
	 * example, 20 becomes 60 while 100 stays 100. The "unbury" clip is queued and fired on the
	 * next tick.
	 */
	protected void startEmergence() {
		this.cooldown = Math.max(this.cooldown, 60);
		this.entityData.set(EMERGING, true);
		this.pendingAnimation = "unbury";
	}

	/**
	 * On the server, applies a speed modifier that stops movement while a
	 * movement or sleep lock is active, and removes it once both have run out.
	 */
	private void synchronizeMovementLock() {
		if (this.level().isClientSide()) {
			return;
		}
		AttributeInstance speed = this.getAttribute(Attributes.MOVEMENT_SPEED);
		if (this.movementLock <= 0 && this.sleepLock <= 0) {
			speed.removeModifier(MOVEMENT_LOCK);
		} else if (!speed.hasModifier(MOVEMENT_LOCK)) {
			// ADD_MULTIPLIED_TOTAL with -1.0 multiplies the final speed by zero, whatever the base
			// value; the hasModifier check keeps it from being added twice.
			speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
		}
	}

	@Override
	public void tick() {
		// Timers and the lock modifier are updated before super.tick, so this tick's AI and
		// movement already see the new speed.
		if (!this.level().isClientSide()) {
			applyConfiguredAttributes();
			if (this.cooldown > 0) {
				this.cooldown--;
				// Emergence ends together with the cooldown.
				if (this.cooldown == 0) {
					this.entityData.set(EMERGING, false);
				}
			}
			if (this.movementLock > 0) {
				this.movementLock--;
			}
			if (this.sleepLock > 0) {
				this.sleepLock--;
			}
			// While no player is within 8 blocks this refreshes to 5, so movement stays locked
			// until 5 ticks after a player comes near.
			if (thrasher() && this.level().getNearestPlayer(this.getX(), this.getY(), this.getZ(), 8, true) == null) {
				this.sleepLock = 5;
			}
			synchronizeMovementLock();
		}
		super.tick();
		// Fires a queued animation only once, then clears it.
		if (!this.level().isClientSide() && !this.pendingAnimation.isEmpty()) {
			this.triggerAnim("procedure", this.pendingAnimation);
			this.pendingAnimation = "";
		}
	}

	@Override
	protected void tickEffects() {
		// While emerging, the client refreshes active effects itself and emits
		// the legacy effect particles instead of running the vanilla tick.
		if (this.level().isClientSide() && this.entityData.get(EMERGING)) {
			// Iterates over a snapshot so effect updates cannot disturb the loop.
			for (MobEffectInstance effect : new ArrayList<>(this.getActiveEffects())) {
				onEffectUpdated(effect, true, null);
				// When the remaining duration is a multiple of 600 (for example 1200), the effect
				// is also reported with the false flag.
				if (effect.getDuration() % 600 == 0) {
					onEffectUpdated(effect, false, null);
				}
			}
			// An invisible beetle emits on about 1 tick in 15, otherwise on about 1 tick in 2.
			boolean emitParticle = this.isInvisible() ? this.random.nextInt(15) == 0 : this.random.nextBoolean();
			if (emitParticle) {
				LegacyEffectParticles.emit(this, -1, 2);
			}
			return;
		}
		super.tickEffects();
	}

	@Override
	public void aiStep() {
		super.aiStep();
		updateSwingTime();
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// These damage types return false before the vanilla handling runs, so they never hurt a
		// beetle.
		return !(source.is(DamageTypes.CACTUS) || source.is(DamageTypes.DROWN) || source.is(DamageTypes.FALLING_ANVIL)
				|| source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL))
				&& super.hurtServer(level, source, amount);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.GENERIC_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.GENERIC_DEATH;
	}

	@Override
	protected void dropExperience(ServerLevel level, Entity attacker) {
		// Experience is deferred until the death timer removes the entity; only
		// the attacker's UUID is kept in the meantime.
		this.experiencePending = true;
		this.experienceAttacker = attacker == null ? null : attacker.getUUID();
	}

	@Override
	protected void tickDeath() {
		// Replaces vanilla death handling: removal comes at deathTime 20 for the thrasher or 60
		// for the crasher.
		this.deathTime++;
		if (this.deathTime >= (thrasher() ? 20 : 60) && !this.isRemoved()) {
			this.remove(Entity.RemovalReason.KILLED);
			if (this.experiencePending && this.level() instanceof ServerLevel server) {
				// Cleared before dropping so experience is granted once; the attacker is looked up
				// by UUID and is null if it is no longer in the level.
				this.experiencePending = false;
				super.dropExperience(server, this.experienceAttacker == null
						? null : server.getEntity(this.experienceAttacker));
			}
		}
	}

	private void applyConfiguredAttributes() {
		// Until the config spec is loaded this returns early; tick calls it every server tick, so
		// it is retried.
		if (this.level().isClientSide() || this.attributesApplied || !BeetleConfig.SPEC.isLoaded()) {
			return;
		}
		// Index 0 selects the crasher's config values and index 1 the thrasher's.
		int index = thrasher() ? 1 : 0;
		float previousHealth = this.getHealth();
		this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(BeetleConfig.HEALTH[index].get());
		this.getAttribute(Attributes.ARMOR).setBaseValue(BeetleConfig.ARMOR[index].get());
		this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(BeetleConfig.DAMAGE[index].get());
		this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(BeetleConfig.SPEED[index].get());
		this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(BeetleConfig.RESISTANCE[index].get());
		// A fresh spawn gets the full configured health; a loaded beetle keeps its saved health,
		// capped at the new maximum (saved 70 with a maximum of 60 gives 60).
		this.setHealth(loadedFromSave ? Math.min(previousHealth, this.getMaxHealth()) : this.getMaxHealth());
		this.attributesApplied = true;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		applyConfiguredAttributes();
		synchronizeMovementLock();
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", this.texture());
		output.putInt("BeetleCooldown", this.cooldown);
		output.putInt("BeetleMovementLock", this.movementLock);
		output.putInt("BeetleSleepLock", this.sleepLock);
		output.putBoolean("BeetleEmerging", this.entityData.get(EMERGING));
		output.putBoolean("BeetleExperiencePending", this.experiencePending);
		// The attacker key is written only when an attacker exists; on load a missing key reads
		// back as null.
		if (this.experienceAttacker != null) {
			output.putString("BeetleExperienceAttacker", this.experienceAttacker.toString());
		}
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		// Set before super reads the health, so applyConfiguredAttributes will keep that health
		// instead of refilling it.
		this.loadedFromSave = true;
		super.readAdditionalSaveData(input);
		this.attributesApplied = false;
		// The texture is overwritten only if the key is present; otherwise the constructor's
		// texture stays.
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			this.setTexture(input.getStringOr("Texture", ""));
		}
		this.cooldown = Math.clamp(input.getIntOr("BeetleCooldown", 0), 0, 72_000);
		// 35 is the longest movement lock any skill sets, and 5 is the sleep-lock refresh value.
		this.movementLock = Math.clamp(input.getIntOr("BeetleMovementLock", 0), 0, 35);
		this.sleepLock = Math.clamp(input.getIntOr("BeetleSleepLock", 0), 0, 5);
		// Emergence is restored only while a cooldown remains, because emergence ends when the
		// cooldown does.
		this.entityData.set(EMERGING, input.getBooleanOr("BeetleEmerging", false) && this.cooldown > 0);
		// A hidden, ambient Slowness 255 of at most 5 ticks is an older form of
		// Thrasher sleep; turn it into the sleep timer and drop the effect.
		MobEffectInstance legacySleep = this.getEffect(MobEffects.SLOWNESS);
		if (thrasher() && legacySleep != null && legacySleep.getAmplifier() == 255
				&& legacySleep.getDuration() <= 5 && legacySleep.isAmbient() && !legacySleep.isVisible()) {
			this.sleepLock = Math.max(this.sleepLock, Math.max(0, legacySleep.getDuration()));
			this.removeEffect(MobEffects.SLOWNESS);
		}
		this.experiencePending = input.getBooleanOr("BeetleExperiencePending", false);
		this.experienceAttacker = input.getString("BeetleExperienceAttacker")
				.map(UUID::fromString).orElse(null);
		applyConfiguredAttributes();
		synchronizeMovementLock();
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The base state is STOP, so this controller plays only triggered clips; "unbury" is
		// registered for the crasher only.
		AnimationController<BeetleCombatEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
				.triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"))
				.triggerableAnim("attack2", RawAnimation.begin().thenPlay("attack2"));
		if (!thrasher()) {
			procedure.triggerableAnim("unbury", RawAnimation.begin().thenPlay("unbury"));
		}
		// The looping movement clip pauses while a triggered procedure animation plays.
		controllers.add(new LegacyAnimationController<>(this, "movement", 4, state ->
				procedure.isPlayingTriggeredAnimation()
						? PlayState.STOP
						: state.setAndContinue(RawAnimation.begin().thenLoop(
						thrasher() && (state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? "walk" : "idle"))));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
