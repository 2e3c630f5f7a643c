/*
 * Implements a stationary boss that stays pinned to an anchor point and can't be hurt until it has
 * siphoned ten victims and, after a countdown, dropped a key loot roll. siphon and acceptedDamage
 * are package-private entry points that are not called within this class: siphon counts kills and
 * starts the countdown, which tick, onAddedToLevel and endTick keep alive through
 * ServerEndTickTasks. Once the key has dropped, hurtServer lets most damage through, and accepted
 * hits can summon creatures recorded in a SummonLedger, limited by a cooldown, a cap and a chance.
 * The active flag forces the shift pose, which both blocks further siphons and picks the bloom
 * idle animation. All of this state is saved and loaded, including a legacy persistent-data
 * layout.
 */
package com.hp.thermalshockreforged.entity.mangler;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.loot.LootContent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.summon.SummonLedger;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class HeraldEntity extends Monster implements GeoEntity, ServerEndTickTask {
	/**
	 * Synced so clients can read the skin name; defaults to "herald" and is saved under "Texture".
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(HeraldEntity.class,
			EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Null until finalizeSpawn, the first server baseTick or a load sets it. An empty
	 * anchorDimension means unknown, which endTick treats as matching any dimension.
	 */
	private Vec3 anchor;
	private String anchorDimension = "";
	/**
	 * Measured on the SummonLedger clock, not in entity ticks.
	 */
	private long summonReadyAt;
	/**
	 * activationRemaining is -1 when no countdown is pending; otherwise it counts the endTick
	 * calls still needed, starting from 20.
	 */
	private int killCount, activationRemaining = -1;
	private Vec3 activationOrigin = Vec3.ZERO;
	private boolean active, keyDropped, deathVisualStarted, configuredAttributes, loadedFromSave;

	public HeraldEntity(EntityType<? extends HeraldEntity> type, Level level) {
		super(type, level);
		this.xpReward = 500;
		this.setPersistenceRequired();
		applyConfiguredAttributes();
	}

	/**
	 * Runs once per instance, on the server, and only after the config has loaded. It is called
	 * from the constructor and from every baseTick, so an entity built before the config was ready
	 * picks the values up on its first tick.
	 */
	void applyConfiguredAttributes() {
		if (level().isClientSide() || configuredAttributes || !ManglerCombatConfig.SPEC.isLoaded())
			return;
		float savedHealth = this.getHealth();
		this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(ManglerCombatConfig.HERALD_HEALTH.get());
		this.getAttribute(Attributes.ARMOR).setBaseValue(ManglerCombatConfig.HERALD_ARMOR.get());
		this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(ManglerCombatConfig.HERALD_RESISTANCE.get());
		this.getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(ManglerCombatConfig.HERALD_KNOCKBACK.get());
		// A fresh spawn starts at full configured health, while a loaded one keeps its saved
		// health capped to the new maximum. For example, saved 300 with a configured maximum of
		// 200 gives 200.
		this.setHealth(loadedFromSave ? Math.min(savedHealth, this.getMaxHealth()) : this.getMaxHealth());
		configuredAttributes = true;
		ThermalShockReforged.LOGGER.debug(
				"Herald configured attributes applied: uuid={}, loadedFromSave={}, health={}, maxHealth={}, armor={}, knockback={}, resistance={}",
				getUUID(), loadedFromSave, getHealth(), getMaxHealth(), getAttributeValue(Attributes.ARMOR),
				getAttributeValue(Attributes.ATTACK_KNOCKBACK), getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Registration uses the config defaults, because configured values can only be applied per
		// entity later. Zero movement speed and step height keep the mob from walking on its own.
		return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.0)
				.add(Attributes.MAX_HEALTH, ManglerCombatConfig.HERALD_HEALTH.getDefault())
				.add(Attributes.ARMOR, ManglerCombatConfig.HERALD_ARMOR.getDefault())
				.add(Attributes.ATTACK_DAMAGE, 0.0).add(Attributes.FOLLOW_RANGE, 16.0)
				.add(Attributes.KNOCKBACK_RESISTANCE, ManglerCombatConfig.HERALD_RESISTANCE.getDefault())
				.add(Attributes.ATTACK_KNOCKBACK, ManglerCombatConfig.HERALD_KNOCKBACK.getDefault())
				.add(Attributes.STEP_HEIGHT, 0.0);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "herald");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String value) {
		entityData.set(TEXTURE, value);
	}

	public int killCount() {
		return killCount;
	}

	public void setAnimation(String value) {
		triggerAnim("procedure", value);
	}

	@Override
	protected void registerGoals() {
		goalSelector.addGoal(1, new RandomLookAroundGoal(this));
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Before the key drops, every damage source, including commands or void, is refused, so
		// the herald can't die in its first phase.
		if (!keyDropped) {
			ThermalShockReforged.LOGGER.debug(
					"Herald damage blocked before key generation: entity={}, amount={}, source={}", getUUID(), amount,
					source.typeHolder().unwrapKey().map(ResourceKey::identifier).orElse(null));
			return false;
		}
		// After the key, these environmental and wither sources are still ignored; every other
		// source goes to the normal damage handling.
		return !source.is(DamageTypes.IN_FIRE) && !source.is(DamageTypes.FALL) && !source.is(DamageTypes.CACTUS)
				&& !source.is(DamageTypes.DROWN) && !source.is(DamageTypes.FALLING_ANVIL)
				&& !source.is(DamageTypes.WITHER) && !source.is(DamageTypes.WITHER_SKULL)
				&& super.hurtServer(level, source, amount);
	}

	void acceptedDamage() {
		if (!(level() instanceof ServerLevel server) || !isAlive() || SummonLedger.clock(server) < summonReadyAt)
			return;
		// The cooldown starts as soon as the herald is off cooldown, before the cap and chance
		// checks, so a failed reservation or a failed roll still uses up the window.
		summonReadyAt = SummonLedger.clock(server) + ManglerCombatConfig.SUMMON_COOLDOWN.get();
		long until = SummonLedger.clock(server) + ManglerCombatConfig.SUMMON_LIFETIME.get();
		var ledger = SummonLedger.get(server);
		var reservation = UUID.randomUUID();
		// Reserves a slot under a placeholder UUID first so the cap holds while the child spawns;
		// every failure path below releases that slot.
		if (!ledger.reserve(getUUID(), reservation, until, ManglerCombatConfig.SUMMON_CAP.get()))
			return;
		if (random.nextDouble() >= ManglerCombatConfig.SUMMON_CHANCE.get()) {
			ledger.release(getUUID(), reservation);
			return;
		}
		var spawnPos = summonPosition();
		var child = ManglerContent.SUMMONED_MANGLER.get().spawn(server, spawnPos, EntitySpawnReason.MOB_SUMMONED);
		// Treats the spawn as failed unless the level really holds the returned entity under its
		// UUID.
		if (child == null || server.getEntity(child.getUUID()) != child) {
			ledger.release(getUUID(), reservation);
			return;
		}
		child.bind(getUUID(), until);
		child.setDeltaMovement(Vec3.ZERO);
		// Swaps the placeholder for the child's real UUID, keeping the same expiry the child was
		// bound with.
		ledger.replace(getUUID(), reservation, child.getUUID(), until);
		ThermalShockReforged.LOGGER.debug("Herald summoned nearby creature: herald={}, child={}, position={}",
				getUUID(), child.getUUID(), spawnPos);
	}

	private BlockPos summonPosition() {
		// Picks a point 2 to 4 blocks away horizontally and 0.5 below to 1.0 above. For example,
		// angle 0 with radius 3 gives x+3, z+0.
		var angle = random.nextDouble() * Math.PI * 2;
		var radius = 2 + random.nextDouble() * 2;
		return BlockPos.containing(position().add(Math.cos(angle) * radius,
				random.nextDouble() * 1.5 - 0.5, Math.sin(angle) * radius));
	}

	void siphon(LivingEntity victim) {
		// Ignored once ten kills are counted, while shifting or active, or after the key has
		// dropped, so each herald can start the countdown only once.
		if (!(level() instanceof ServerLevel server) || !isAlive() || killCount >= 10 || isShiftKeyDown() || active
				|| keyDropped)
			return;
		Vec3 origin = victim.position();
		server.sendParticles(StatusContent.BLOOD_SPIRAL.get(), origin.x,
				origin.y + victim.getEyeHeight(), origin.z, 1, 0.001, 0.001, 0.001, 0.0);
		server.sendParticles(StatusContent.BLOOD_ATTACK.get(), origin.x,
				origin.y + getEyeHeight() - 2, origin.z, 1, 0.001, 0.001, 0.001, 0.0);
		setAnimation(random.nextDouble() < 0.5 ? "siphon" : "siphon2");
		soundAt(origin, SoundEvents.WARDEN_EMERGE, 6.0F);
		soundAt(origin, SoundEvents.BELL_BLOCK, -3.0F);
		// The tenth kill starts a 20-call countdown and stores the victim's position, where the
		// activation sounds and loot later appear.
		if (++killCount >= 10) {
			activationRemaining = 20;
			activationOrigin = origin;
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	private void soundAt(Vec3 origin, SoundEvent sound, float pitch) {
		level().playSound(null, BlockPos.containing(origin), sound,
				SoundSource.HOSTILE, 1.0F, pitch);
	}

	@Override
	public void baseTick() {
		applyConfiguredAttributes();
		super.baseTick();
		if (level().isClientSide())
			return;
		// The anchor is reset whenever the stored dimension differs from the current one, which
		// covers both a first tick and a dimension change.
		String dimension = level().dimension().identifier().toString();
		if (anchor == null || !anchorDimension.equals(dimension)) {
			// Leaving the dimension cancels a pending countdown and drops the kill count back to
			// 9, so the next siphon restarts activation in the new place.
			if (anchor != null && activationRemaining >= 0) {
				activationRemaining = -1;
				if (!active && !keyDropped && isAlive())
					killCount = Math.min(killCount, 9);
			}
			anchor = position();
			anchorDimension = dimension;
		}
		if (active)
			setShiftKeyDown(true);
		// Any drift larger than 1e-5 blocks (the square root of 1e-10) snaps the herald back,
		// which undoes knockback and pushing.
		if (position().distanceToSqr(anchor) > 1e-10)
			teleportTo(anchor.x, anchor.y, anchor.z);
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
			EntitySpawnReason reason, SpawnGroupData group) {
		var result = super.finalizeSpawn(level, difficulty, reason, group);
		// Pins the anchor at the spawn position so baseTick doesn't wait a tick to set it.
		anchor = position();
		anchorDimension = level.getLevel().dimension().identifier().toString();
		ThermalShockReforged.LOGGER.debug(
				"Herald spawn anchor initialized: entity={}, position={}, dimension={}, reason={}", getUUID(), anchor,
				anchorDimension, reason);
		return result;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// Resumes a countdown that was saved mid-way or carried over when the entity was added
		// again.
		if (activationRemaining >= 0 && level() instanceof ServerLevel server)
			ServerEndTickTasks.schedule(server, getUUID());
	}

	@Override
	public void tick() {
		super.tick();
		// Re-queues the end-of-tick task on every tick while a countdown is pending, alongside the
		// rescheduling in endTick.
		if (activationRemaining >= 0 && level() instanceof ServerLevel server)
			ServerEndTickTasks.schedule(server, getUUID());
	}

	@Override
	public void endTick(ServerLevel server) {
		if (isRemoved() || activationRemaining < 0)
			return;
		if (!isAlive()) {
			activationRemaining = -1;
			return;
		}
		// Runs on whichever level the task is handed. If that isn't the anchored dimension, it
		// cancels and caps kills at 9, just like baseTick does.
		if (!anchorDimension.isEmpty() && !anchorDimension.equals(server.dimension().identifier().toString())) {
			activationRemaining = -1;
			if (!active && !keyDropped)
				killCount = Math.min(killCount, 9);
			return;
		}
		// Starting from 20, the decrements run 19 down to 1 with rescheduling, and the 20th call
		// reaches 0 and falls through to activation.
		if (--activationRemaining > 0) {
			ServerEndTickTasks.schedule(server, getUUID());
			return;
		}
		activationRemaining = -1;
		// Setting keyDropped here is what opens hurtServer to damage; active makes baseTick keep
		// the shift pose from now on.
		active = keyDropped = true;
		setShiftKeyDown(true);
		soundAt(activationOrigin, SoundEvents.BELL_RESONATE, 1.0F);
		soundAt(activationOrigin, SoundEvents.BEACON_ACTIVATE, -2.0F);
		for (var drop : LootContent.roll(server, "gameplay/herald_key", this))
			LootContent.spawn(server, activationOrigin, drop, 10);
	}

	@Override
	public void die(DamageSource source) {
		super.die(source);
		// deathVisualStarted is saved, so a herald reloaded mid-death won't submit the effect
		// again. Clearing activationRemaining stops a late key drop.
		if (dead && !deathVisualStarted && level() instanceof ServerLevel server) {
			deathVisualStarted = true;
			activationRemaining = -1;
			BossDeathEffectEntity.submit(server, ManglerContent.HERALD_DEATH_EFFECT.get(), position(), getEyeHeight());
		}
	}

	public SoundEvent getAmbientSound() {
		return sound("monolithambient");
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return sound("monolithhurt");
	}

	@Override
	protected SoundEvent getDeathSound() {
		return sound("monolithdeath");
	}

	static SoundEvent sound(String path) {
		// Looks the sound up by identifier in this mod's namespace at call time.
		return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", path));
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", texture());
		output.putLong("SummonReadyAt", summonReadyAt);
		output.putInt("HeraldKillCount", killCount);
		output.putBoolean("HeraldBloom", active);
		output.putBoolean("KeyDropped", keyDropped);
		output.putBoolean("DeathVisualStarted", deathVisualStarted);
		output.putInt("ActivationRemaining", activationRemaining);
		output.putDouble("ActivationX", activationOrigin.x);
		output.putDouble("ActivationY", activationOrigin.y);
		output.putDouble("ActivationZ", activationOrigin.z);
		// The anchor keys are written only once an anchor exists; loading treats their absence as
		// "not anchored yet".
		if (anchor != null) {
			output.putDouble("HeraldXpos", anchor.x);
			output.putDouble("HeraldYpos", anchor.y);
			output.putDouble("HeraldZpos", anchor.z);
			output.putString("AnchorDimension", anchorDimension);
		}
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		// Must be set before super reads health, so applyConfiguredAttributes keeps the saved
		// health instead of resetting it to full.
		loadedFromSave = true;
		super.readAdditionalSaveData(input);
		// Cleared so the configured attributes are applied again on top of whatever super restored
		// from save.
		configuredAttributes = false;
		applyConfiguredAttributes();
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent())
			setTexture(input.getStringOr("Texture", ""));
		summonReadyAt = input.getLongOr("SummonReadyAt", 0L);
		CompoundTag legacy = getPersistentData();
		// Prefers the current int key and otherwise falls back to the legacy persistent double,
		// clamped to 0..10 either way.
		killCount = Math.max(0, Math.min(10, input.read("HeraldKillCount", Codec.PASSTHROUGH).isPresent()
				? input.getIntOr("HeraldKillCount", 0)
				: (int) legacy.getDoubleOr("HeraldKillCount", 0.0)));
		active = input.getBooleanOr("HeraldBloom", false) || legacy.getStringOr("HeraldActive", "").equals("Yup");
		// An active herald must already have dropped its key, so active implies keyDropped even if
		// that flag is missing.
		keyDropped = input.getBooleanOr("KeyDropped", false) || active;
		deathVisualStarted = input.getBooleanOr("DeathVisualStarted", false);
		// A countdown is restored only while the key is undropped, clamped to -1..20. A missing
		// key means no countdown.
		activationRemaining = !keyDropped && input.read("ActivationRemaining", Codec.PASSTHROUGH).isPresent()
				? Math.clamp(input.getIntOr("ActivationRemaining", 0), -1, 20) : -1;
		activationOrigin = new Vec3(input.getDoubleOr("ActivationX", 0), input.getDoubleOr("ActivationY", 0),
				input.getDoubleOr("ActivationZ", 0));
		// A non-finite activation origin cancels the countdown, so loot is never spawned at an
		// invalid position.
		if (!Double.isFinite(activationOrigin.x) || !Double.isFinite(activationOrigin.y)
				|| !Double.isFinite(activationOrigin.z))
			activationRemaining = -1;
		// All three current coordinates are needed to restore the anchor; if X exists without Y or
		// Z, the anchor stays unset and baseTick re-anchors in place. A missing dimension defaults
		// to the level the entity is loading into.
		if (input.read("HeraldXpos", Codec.PASSTHROUGH).isPresent()) {
			if (input.read("HeraldYpos", Codec.PASSTHROUGH).isPresent()
					&& input.read("HeraldZpos", Codec.PASSTHROUGH).isPresent()) {
				anchor = new Vec3(input.getDoubleOr("HeraldXpos", 0), input.getDoubleOr("HeraldYpos", 0),
						input.getDoubleOr("HeraldZpos", 0));
				anchorDimension = input.read("AnchorDimension", Codec.PASSTHROUGH).isPresent()
						? input.getStringOr("AnchorDimension", "") : level().dimension().identifier().toString();
			}
		} else if (legacy.contains("HeraldXpos") && legacy.contains("HeraldYpos") && legacy.contains("HeraldZpos")) {
			anchor = new Vec3(legacy.getDoubleOr("HeraldXpos", 0), legacy.getDoubleOr("HeraldYpos", 0),
					legacy.getDoubleOr("HeraldZpos", 0));
			anchorDimension = input.read("AnchorDimension", Codec.PASSTHROUGH).isPresent()
					? input.getStringOr("AnchorDimension", "") : level().dimension().identifier().toString();
		}
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		var procedure = new LegacyAnimationController<HeraldEntity>(this, "procedure", 4,
				state -> PlayState.STOP)
				.triggerableAnim("siphon", RawAnimation.begin().thenPlay("siphon"))
				.triggerableAnim("siphon2", RawAnimation.begin().thenPlay("siphon2"))
				.triggerableAnim("siphon3", RawAnimation.begin().thenPlay("siphon3"));
		// While a triggered siphon animation plays on the procedure controller, the movement loop
		// stops; otherwise it loops idlebloom in the shift pose and idle the rest of the time.
		controllers.add(new LegacyAnimationController<>(this, "movement", 4,
				state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP
						: state.setAndContinue(RawAnimation.begin()
								.thenLoop(isShiftKeyDown() ? "idlebloom" : "idle"))));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
