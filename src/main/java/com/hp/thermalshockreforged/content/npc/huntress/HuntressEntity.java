/*
 * A stationary NPC that never despawns. It opens the huntress menu when a server player interacts
 * with it, and after spawning it hands its own setup to HuntressTaskEntity. finalizeSpawn records
 * the spawn position and raises a setup flag and an animation flag. The server tick then submits
 * the setup, waiting 20 ticks after each refused attempt, and fires the one-time spawn animation.
 * The flags, the retry countdown and the origin are saved and restored, so an unfinished setup
 * resumes after a reload. The texture name reaches clients through synced entity data.
 */
package com.hp.thermalshockreforged.content.npc.huntress;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.huntress.HuntressTaskEntity;
import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class HuntressEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Texture name synced to clients; it defaults to "huntress" and is only overwritten on load
	 * when the save holds a Texture key.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
			HuntressEntity.class,
			EntityDataSerializers.STRING);

	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	/**
	 * Set while a setup submission is still owed to HuntressTaskEntity; it is cleared just before
	 * each attempt and set again if the attempt is refused.
	 */
	private boolean initializationPending;
	/**
	 * Guards finalizeSpawn so the origin and flags are set once; loading a save without this key
	 * treats the NPC as already initialized.
	 */
	private boolean initialized;
	/**
	 * One-shot flag for the "npcspawn" animation, used up on the next server tick.
	 */
	private boolean animationPending;
	/**
	 * Position recorded at spawn and passed to HuntressTaskEntity; it stays at zero until
	 * finalizeSpawn runs.
	 */
	private Vec3 initializationOrigin = Vec3.ZERO;
	/**
	 * Ticks left before another submission may be tried; it is 20 after a refusal, counted down in
	 * tick, and clamped to 0..20 on load.
	 */
	private int retry;

	public HuntressEntity(
			final EntityType<? extends HuntressEntity> type,
			final Level level) {
		super(type, level);
		this.xpReward = 0;
		this.setCustomName(Component.translatable("entity.thermal_shock_reforged.huntress.display_name")
				.withStyle(ChatFormatting.GREEN));
		this.setCustomNameVisible(true);
		this.setPersistenceRequired();
	}

	/**
	 * Zero movement speed and step height plus full knockback resistance keep the NPC where it was
	 * placed; attack damage is 0.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MAX_HEALTH, 300.0)
				.add(Attributes.ARMOR, 8.0)
				.add(Attributes.MOVEMENT_SPEED, 0.0)
				.add(Attributes.ATTACK_DAMAGE, 0.0)
				.add(Attributes.FOLLOW_RANGE, 16.0)
				.add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
				.add(Attributes.STEP_HEIGHT, 0.0);
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	public void setTexture(final String texture) {
		this.entityData.set(TEXTURE, texture);
	}

	@Override
	protected void defineSynchedData(final SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "huntress");
	}

	@Override
	protected void registerGoals() {
		// Only looking goals are registered, so with zero speed the NPC turns toward players
		// within 6 blocks but never walks.
		this.goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 6.0F));
		this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
	}

	/**
	 * Together with setPersistenceRequired, this keeps the NPC from despawning at any distance.
	 */
	public boolean removeWhenFarAway(final double distance) {
		return false;
	}

	// Only creative players can hurt the NPC, apart from damage that bypasses invulnerability.
	public boolean isInvulnerableTo(final DamageSource source) {
		if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
			return false;
		}
		// Any other source, including mobs and non-creative players, is blocked.
		return !(source.getEntity() instanceof final Player player && player.isCreative());
	}

	@Override
	protected InteractionResult mobInteract(final Player player, final InteractionHand hand) {
		// The result of super is ignored; the menu opens only on the server, and SUCCESS is
		// returned on both sides so the click is consumed.
		super.mobInteract(player, hand);
		if (player instanceof final ServerPlayer serverPlayer) {
			HuntressMenus.open(serverPlayer, this, HuntressPage.MAIN);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public SpawnGroupData finalizeSpawn(
			final ServerLevelAccessor world,
			final DifficultyInstance difficulty,
			final EntitySpawnReason reason,
			final SpawnGroupData group) {
		final SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group);
		// The guard keeps a second finalizeSpawn call from moving the recorded origin or re-arming
		// the flags.
		if (!this.initialized) {
			this.initialized = true;
			// With no gravity and no movement of its own, the NPC stays at the height it spawned
			// at.
			this.setNoGravity(true);
			this.initializationOrigin = this.position();
			this.initializationPending = true;
			this.animationPending = true;
		}
		return result;
	}

	private void submitInitialization() {
		// Does nothing while no setup is owed, while the backoff countdown is running, or on the
		// client.
		if (!this.initializationPending
				|| this.retry > 0
				|| !(this.level() instanceof final ServerLevel level)) {
			return;
		}
		// Cleared before the call so a success leaves nothing pending; a refusal below restores
		// it.
		this.initializationPending = false;
		if (!HuntressTaskEntity.submitInitialization(
				level,
				this,
				this.initializationOrigin)) {
			this.initializationPending = true;
			// Wait 20 server ticks before the next attempt.
			this.retry = 20;
			ThermalShockReforged.LOGGER.debug(
					"Huntress initialization insertion failed: npc={}",
					this.getUUID());
		}
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// The first attempt happens as soon as the entity joins the level, without waiting for a
		// tick.
		this.submitInitialization();
	}

	@Override
	public void tick() {
		super.tick();
		if (!this.level().isClientSide()) {
			// The countdown runs before the retry, so for example retry 1 reaches 0 and the
			// submission is attempted in this same tick.
			if (this.retry > 0) {
				this.retry--;
			}
			this.submitInitialization();
			if (this.animationPending) {
				this.animationPending = false;
				// Triggered on the "procedure" controller, whose playback makes the "movement"
				// controller stop its idle loop.
				this.triggerAnim("procedure", "npcspawn");
			}
		}
	}

	@Override
	public void aiStep() {
		super.aiStep();
		// Advances arm-swing progress on every AI step so a swing plays through.
		this.updateSwingTime();
	}

	protected void tickDeath() {
		// The body stays for 20 ticks and is then removed as killed; the isRemoved check keeps it
		// from being removed twice.
		this.deathTime++;
		if (this.deathTime >= 20 && !this.isRemoved()) {
			this.remove(Entity.RemovalReason.KILLED);
		}
	}

	@Override
	public void addAdditionalSaveData(final ValueOutput output) {
		super.addAdditionalSaveData(output);
		// All setup state is written, so a setup cut off by a save resumes after loading with the
		// same origin and countdown.
		output.putString("Texture", this.texture());
		output.putBoolean("HuntressInitialized", this.initialized);
		output.putBoolean("HuntressInitializationPending", this.initializationPending);
		output.putBoolean("HuntressAnimationPending", this.animationPending);
		output.putInt("HuntressInitializationRetry", this.retry);
		output.putDouble("HuntressInitialX", this.initializationOrigin.x);
		output.putDouble("HuntressInitialY", this.initializationOrigin.y);
		output.putDouble("HuntressInitialZ", this.initializationOrigin.z);
	}

	@Override
	public void readAdditionalSaveData(final ValueInput input) {
		super.readAdditionalSaveData(input);
		// The key's presence is checked first so a missing key keeps the synced default rather
		// than setting an empty string.
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			this.setTexture(input.getStringOr("Texture", ""));
		}
		// A save lacking the key counts as initialized; only an explicit false leaves the NPC
		// uninitialized.
		this.initialized = input.read("HuntressInitialized", Codec.PASSTHROUGH).isEmpty()
				|| input.getBooleanOr("HuntressInitialized", false);
		this.initializationPending = input.getBooleanOr("HuntressInitializationPending", false);
		this.animationPending = input.getBooleanOr("HuntressAnimationPending", false);
		// Clamped so a stored value such as 500 or -3 becomes 20 or 0, and the wait never exceeds
		// one interval.
		this.retry = Math.clamp(input.getIntOr("HuntressInitializationRetry", 0), 0, 20);
		this.initializationOrigin = new Vec3(
				input.getDoubleOr("HuntressInitialX", 0.0),
				input.getDoubleOr("HuntressInitialY", 0.0),
				input.getDoubleOr("HuntressInitialZ", 0.0));
		// lengthSqr is NaN or infinite when any coordinate is, for example x = NaN; then the
		// pending setup is dropped and the origin falls back to the current position.
		if (!Double.isFinite(this.initializationOrigin.lengthSqr())) {
			this.initializationPending = false;
			this.initializationOrigin = this.position();
		}
		this.setPersistenceRequired();
	}

	public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
		// This controller's handler always returns STOP, so it plays only when the triggerable
		// "npcspawn" clip is fired.
		final AnimationController<HuntressEntity> procedure = new LegacyAnimationController<>(
				this,
				"procedure",
				0,
				state -> PlayState.STOP)
				.triggerableAnim("npcspawn", RawAnimation.begin().thenPlay("npcspawn"));
		// Loops "idle3" but stops while procedure plays a triggered animation; procedure is built
		// first because this handler reads it.
		controllers.add(
				new LegacyAnimationController<>(
						this,
						"movement",
						0,
						state -> procedure.isPlayingTriggeredAnimation()
								? PlayState.STOP
								: state.setAndContinue(RawAnimation.begin().thenLoop("idle3"))));
		controllers.add(procedure);
	}

	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
