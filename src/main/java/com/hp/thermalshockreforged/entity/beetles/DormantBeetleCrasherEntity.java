/*
 * A stationary, unpushable mob with two health that never despawns and waits for a survival-mode
 * player, then replaces itself with a BeetleCrasherEntity. Each server tick baseTick counts down
 * any retry delay, scans for players in an 18-block cube, sometimes shows block-break particles,
 * and picks the closest player whose box meets a 10-block cube. If that player is in survival it
 * spawns the crasher with an upward nudge, plays a sound and particles, and discards itself; a
 * rejected spawn waits 20 ticks. It ignores many damage sources and holds its experience until a
 * 40-tick death ends. The texture, conversion flag, retry delay and pending experience all survive
 * saving.
 */
package com.hp.thermalshockreforged.entity.beetles;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public final class DormantBeetleCrasherEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Synced texture name, defaulting to texturespringy; loading only overwrites it when the save
	 * has a Texture key.
	 */
	private static final EntityDataAccessor<String> TEXTURE =
		SynchedEntityData.defineId(DormantBeetleCrasherEntity.class, EntityDataSerializers.STRING);

	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Set once the replacement is added, so no second crasher spawns before the discard takes
	 * effect.
	 */
	private boolean converted;
	/**
	 * Ticks left before the next conversion attempt; set to 20 after a rejected spawn.
	 */
	private int retryDelay;
	private boolean experiencePending;
	/**
	 * Attacker kept as a UUID so it can be saved and looked up again when experience drops.
	 */
	private java.util.UUID experienceAttacker;

	public DormantBeetleCrasherEntity(
		EntityType<? extends DormantBeetleCrasherEntity> type,
		Level level
	) {
		super(type, level);
		this.xpReward = 2;
		// Marks the mob persistent so it is not despawned; readAdditionalSaveData sets it again
		// after loading.
		this.setPersistenceRequired();
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MAX_HEALTH, 2.0D)
			.add(Attributes.ARMOR, 0.0D)
			.add(Attributes.ATTACK_DAMAGE, 0.0D)
			.add(Attributes.MOVEMENT_SPEED, 0.0D)
			.add(Attributes.FOLLOW_RANGE, 16.0D)
			.add(Attributes.STEP_HEIGHT, 0.6D);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "texturespringy");
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	@Override
	public void baseTick() {
		super.baseTick();

		// Only living, unconverted mobs on the server run the conversion check.
		if (!(this.level() instanceof ServerLevel level) || !this.isAlive() || this.converted) {
			return;
		}

		// A delay of 20 skips 20 whole ticks, one per call.
		if (this.retryDelay > 0) {
			this.retryDelay--;
			return;
		}

		// Cube of 18 blocks centred on the mob, so players up to 9 blocks away on each axis; every
		// player counts here and game mode is checked later.
		List<Player> nearby = level.getEntitiesOfClass(
			Player.class,
			AABB.ofSize(this.position(), 18.0D, 18.0D, 18.0D),
			player -> true
		);
		if (nearby.isEmpty()) {
			return;
		}

		// About a 5% chance per tick while a player is near, using the block one below the mob's
		// feet.
		if (this.random.nextDouble() < 0.05D) {
			// Block-break particles of the block underneath.
			level.levelEvent(
				LevelEvent.PARTICLES_DESTROY_BLOCK,
				this.blockPosition(),
				Block.getId(level.getBlockState(BlockPos.containing(
					this.getX(),
					this.getY() - 1.0D,
					this.getZ()
				)))
			);
		}

		// The trigger cube reaches 5 blocks on each axis; among players touching it the smallest
		// squared distance wins, e.g. players 3 and 4 blocks away give 9 and 16, so the first is
		// chosen.
		AABB trigger = AABB.ofSize(this.position(), 10.0D, 10.0D, 10.0D);
		Player closest = null;
		double distance = Double.MAX_VALUE;
		for (Player player : nearby) {
			if (player.getBoundingBox().intersects(trigger)
				&& player.distanceToSqr(this) < distance) {
				closest = player;
				distance = player.distanceToSqr(this);
			}
		}

		// Only the single closest player is checked; unless it is a survival-mode server player
		// nothing happens this tick.
		if (!(closest instanceof ServerPlayer serverPlayer)
			|| serverPlayer.gameMode.getGameModeForPlayer() != GameType.SURVIVAL) {
			return;
		}

		// Created at this mob's block position with the MOB_SUMMONED reason and no extra setup
		// callback.
		BeetleCrasherEntity replacement = BeetleContent.CRASHER.get().create(
			level,
			null,
			this.blockPosition(),
			EntitySpawnReason.MOB_SUMMONED,
			false,
			false
		);
		// A null, removed or cancelled crasher, or one the level refuses, leads to a 20-tick wait
		// and a debug log, and this mob stays.
		if (replacement == null || replacement.isRemoved() || replacement.isSpawnCancelled()
			|| !level.addFreshEntity(replacement)) {
			this.retryDelay = 20;
			ThermalShockReforged.LOGGER.debug(
				"Dormant beetle conversion rejected: source={}, position={}",
				this.getUUID(),
				this.blockPosition()
			);
			return;
		}

		// Marked before the discard so no later tick can convert again.
		this.converted = true;
		// Gives the new crasher an upward speed of 0.3.
		replacement.setDeltaMovement(0.0D, 0.3D, 0.0D);
		replacement.setDeltaMovement(replacement.getDeltaMovement());
		// Break sound at volume 0.5 and pitch 0.
		level.playSound(
			null,
			this.blockPosition(),
			SoundEvents.WITHER_BREAK_BLOCK,
			SoundSource.NEUTRAL,
			0.5F,
			0.0F
		);
		// Thirty poof particles spread 0.8, 1.0 and 0.8 around the mob, with speed 0.2.
		level.sendParticles(
			ParticleTypes.POOF,
			this.getX(),
			this.getY(),
			this.getZ(),
			30,
			0.8D,
			1.0D,
			0.8D,
			0.2D
		);
		ThermalShockReforged.LOGGER.debug(
			"Dormant beetle converted: source={}, replacement={}, position={}",
			this.getUUID(),
			replacement.getUUID(),
			this.blockPosition()
		);
		// Only this dormant mob is removed; the spawned crasher stays in the level.
		this.discard();
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Returns false and takes no damage for the listed damage types and for arrows, players,
		// thrown potions or effect clouds as the direct entity; any other source goes to the
		// normal hurt logic.
		return !source.is(DamageTypes.IN_FIRE)
			&& !(source.getDirectEntity() instanceof AbstractArrow)
			&& !(source.getDirectEntity() instanceof Player)
			&& !(source.getDirectEntity() instanceof AbstractThrownPotion)
			&& !(source.getDirectEntity() instanceof AreaEffectCloud)
			&& !source.is(DamageTypes.FALL)
			&& !source.is(DamageTypes.CACTUS)
			&& !source.is(DamageTypes.DROWN)
			&& !source.is(DamageTypes.LIGHTNING_BOLT)
			&& !source.is(DamageTypes.EXPLOSION)
			&& !source.is(DamageTypes.TRIDENT)
			&& !source.is(DamageTypes.FALLING_ANVIL)
			&& !source.is(DamageTypes.DRAGON_BREATH)
			&& !source.is(DamageTypes.WITHER)
			&& !source.is(DamageTypes.WITHER_SKULL)
			&& super.hurtServer(level, source, amount);
	}

	@Override
	public boolean isPushable() {
		// Together with the empty push methods below, nothing pushes this mob and it pushes
		// nothing.
		return false;
	}

	@Override
	protected void doPush(Entity entity) {
	}

	@Override
	protected void pushEntities() {
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	@Override
	public void aiStep() {
		super.aiStep();
		this.updateSwingTime();
	}

	// Experience is held back until the death animation finishes in tickDeath.
	@Override
	protected void dropExperience(ServerLevel level, Entity attacker) {
		// Only records the pending drop; nothing is spawned here.
		this.experiencePending = true;
		this.experienceAttacker = attacker == null ? null : attacker.getUUID();
	}

	@Override
	protected void tickDeath() {
		// The death lasts 40 ticks; on the tick deathTime reaches 40 the mob is removed, and later
		// calls return early.
		this.deathTime++;
		if (this.deathTime < 40 || this.isRemoved()) {
			return;
		}

		this.remove(RemovalReason.KILLED);

		// The pending flag is cleared first so experience drops once; if the attacker can no
		// longer be found, null is passed.
		if (this.experiencePending && this.level() instanceof ServerLevel level) {
			this.experiencePending = false;
			super.dropExperience(
				level,
				this.experienceAttacker == null ? null : level.getEntity(this.experienceAttacker)
			);
		}
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", this.texture());
		output.putBoolean("BeetleConverted", this.converted);
		output.putInt("BeetleRetryDelay", this.retryDelay);
		output.putBoolean("BeetleExperiencePending", this.experiencePending);
		// The attacker key is only written when one is known; loading reads a missing key as null.
		if (this.experienceAttacker != null) {
			output.putString("BeetleExperienceAttacker", this.experienceAttacker.toString());
		}
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			this.entityData.set(TEXTURE, input.getStringOr("Texture", ""));
		}
		this.converted = input.getBooleanOr("BeetleConverted", false);
		// Saved delays are held to 0..20, e.g. 50 loads as 20 and -3 as 0.
		this.retryDelay = Math.clamp(input.getIntOr("BeetleRetryDelay", 0), 0, 20);
		this.experiencePending = input.getBooleanOr("BeetleExperiencePending", false);
		this.experienceAttacker = input.getString("BeetleExperienceAttacker")
			.map(java.util.UUID::fromString)
			.orElse(null);
		this.setPersistenceRequired();
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// One controller that keeps looping the idle animation.
		controllers.add(new LegacyAnimationController<>(
			this,
			"movement",
			4,
			state -> state.setAndContinue(RawAnimation.begin().thenLoop("idle"))
		));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
