/*
 * Drives a boss whose melee hits deal no damage themselves and instead start attacks through
 * beginAttack. Close targets get a backward leap, and others get a HuntressTaskEntity running
 * skill 1 or skill 2. On the server, each tick counts down three timers: the attack cooldown, a
 * movement lock that zeroes speed through a transient modifier, and a fallback that turns gravity
 * back on. Config values overwrite the attribute defaults once per load. The timers and the active
 * task id are saved, and they are clamped when read back.
 */
package com.hp.thermalshockreforged.entity.huntress;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** Huntress boss; its attacks are handed off to HuntressTaskEntity work units. */
public final class HuntressBossEntity extends AnimatedMonsterEntity {
	/**
	 * Fixed id of the speed modifier, so synchronizeMovementLock can test for it and remove it.
	 */
	private static final Identifier MOVEMENT_LOCK = HuntressContent.id("huntress_movement_lock");
	/**
	 * Boss bar is shown to each player tracking this entity, and its progress is updated in
	 * customServerAiStep.
	 */
	private final ServerBossEvent bossInfo = new ServerBossEvent(getUUID(), getDisplayName(), BossEvent.BossBarColor.PINK, BossEvent.BossBarOverlay.PROGRESS);
	/**
	 * Ticks until beginAttack accepts another attack.
	 */
	private int cooldown;
	/**
	 * Ticks the speed lock stays on: 20 after skill 1, 40 after skill 2.
	 */
	private int movementLock;
	/**
	 * Ticks until gravity is restored after skill 2 disables it, even if releaseGravity is never
	 * called.
	 */
	private int gravityFailsafe;
	private boolean attributesApplied;
	/**
	 * Set when save data is read, so that applyConfiguration keeps the saved health instead of
	 * refilling it.
	 */
	private boolean loaded;
	/**
	 * True only while HuntressTaskEntity.submit runs, so any beginAttack reached during submission
	 * returns at once.
	 */
	private boolean submitting;
	/**
	 * UUID of the last submitted task, used by remove and kept in save data.
	 */
	private UUID activeTask;

	public HuntressBossEntity(EntityType<? extends HuntressBossEntity> type, Level level) {
		super(type, level, "huntress", 700);
	}

	/**
	 * Defaults for registration; applyConfiguration later replaces five of them, while follow
	 * range, knockback and step height stay as set here.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MAX_HEALTH, 300.0)
				.add(Attributes.ARMOR, 8.0)
				.add(Attributes.ATTACK_DAMAGE, 8.0)
				.add(Attributes.MOVEMENT_SPEED, 0.35)
				.add(Attributes.FOLLOW_RANGE, 32.0)
				.add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
				.add(Attributes.ATTACK_KNOCKBACK, 1.0)
				.add(Attributes.STEP_HEIGHT, 0.6);
	}

	@Override
	protected void registerGoals() {
		// Chases at 1.75 times speed; the goal's hits go to doHurtTarget, which starts a Huntress
		// attack.
		goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.75, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				// Attack once the goal's cooldown is ready and the target is within this boss's extended reach.
				return isTimeToAttack() && isWithinMeleeAttackRange(target);
			}
		});
		targetSelector.addGoal(2, new HurtByTargetGoal(this));
		goalSelector.addGoal(3, new RandomLookAroundGoal(this));
		// Player targeting needs neither sight nor a reachable path; retaliation at priority 2
		// comes first.
		targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
	}

	@Override
	public boolean isWithinMeleeAttackRange(final LivingEntity target) {
		// 81 is 9 squared, so reach extends to 9 blocks.
		return distanceToSqr(target) <= 81.0;
	}

	@Override
	public boolean doHurtTarget(final ServerLevel level, final Entity target) {
		if (target instanceof LivingEntity living) beginAttack(living);
		// Returning false reports no damage dealt; the real attack happens in beginAttack.
		return false;
	}

	/** Called by melee hits and by attack attempts whose source is this mob. */
	public void beginAttack(final LivingEntity victim) {
		if (!(level() instanceof ServerLevel server) || !isAlive() || cooldown > 0 || submitting || victim == this || !victim.isAlive() || victim.level() != level()) return;
		// Applies config before the first attack even if no tick has run yet.
		applyConfiguration();
		// Victims within 3 blocks get a rollback leap instead of a task; facing +x gives motion
		// (-2, 1, 0), and hurtMarked pushes that motion to clients.
		if (distanceTo(victim) <= 3.0f) {
			cooldown = HuntressConfig.ROLLBACK_COOLDOWN.get();
			triggerProcedure("rollback");
			final Vec3 look = getLookAngle();
			setDeltaMovement(-2.0 * look.x, 1.0, -2.0 * look.z);
			hurtMarked = true;
			return;
		}

		// Skill 1 is chosen with probability TRIPLE_CHANCE; with a chance of 0.3, a roll of 0.25
		// gives 1 and a roll of 0.6 gives 2.
		final int skill = random.nextDouble() < HuntressConfig.TRIPLE_CHANCE.get() ? 1 : 2;
		submitting = true;
		final HuntressTaskEntity task;
		// The finally block clears the flag even if submit throws.
		try {
			task = HuntressTaskEntity.submit(server, this, victim, skill);
		} finally {
			submitting = false;
		}
		// With no task, no cooldown is set, so the next attempt can retry immediately.
		if (task == null) {
			ThermalShockReforged.LOGGER.debug("Huntress attack insertion failed: caster={}, target={}, skill={}", getUUID(), victim.getUUID(), skill);
			return;
		}
		activeTask = task.getUUID();
		cooldown = skill == 1 ? HuntressConfig.TRIPLE_COOLDOWN.get() : HuntressConfig.SLAM_COOLDOWN.get();
		movementLock = skill == 1 ? 20 : 40;
		// Skill 2 floats the boss; releaseGravity may end this sooner than the 35-tick fallback.
		if (skill == 2) {
			setNoGravity(true);
			gravityFailsafe = 35;
		}
		// Applies the lock now rather than next tick, and drops the current path.
		synchronizeMovementLock();
		getNavigation().stop();
		triggerProcedure(skill == 1 ? "triplehit" : "dissa");
		ThermalShockReforged.LOGGER.debug("Huntress attack committed: caster={}, target={}, skill={}", getUUID(), victim.getUUID(), skill);
	}

	/**
	 * Clears the fallback too, so tick never toggles gravity again for this attack.
	 */
	void releaseGravity() {
		gravityFailsafe = 0;
		setNoGravity(false);
	}

	/**
	 * The -1.0 ADD_MULTIPLIED_TOTAL modifier scales final speed by 1 - 1 = 0, e.g. 0.35 becomes 0;
	 * the hasModifier check avoids adding it twice.
	 */
	private void synchronizeMovementLock() {
		final AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
		if (movementLock > 0) {
			if (!speed.hasModifier(MOVEMENT_LOCK))
				speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
		} else {
			speed.removeModifier(MOVEMENT_LOCK);
		}
	}

	/**
	 * Runs until it succeeds once; if the config is not loaded yet, tick retries every tick. A
	 * saved health of 250 with configured health 200 becomes 200, while a fresh spawn gets full
	 * health.
	 */
	private void applyConfiguration() {
		if (attributesApplied || !HuntressConfig.SPEC.isLoaded() || level().isClientSide()) return;
		final float previous = getHealth();
		getAttribute(Attributes.MAX_HEALTH).setBaseValue(HuntressConfig.HEALTH.get());
		getAttribute(Attributes.ARMOR).setBaseValue(HuntressConfig.ARMOR.get());
		getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(HuntressConfig.DAMAGE.get());
		getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(HuntressConfig.SPEED.get());
		getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(HuntressConfig.RESISTANCE.get());
		setHealth(loaded ? Math.min(previous, getMaxHealth()) : getMaxHealth());
		attributesApplied = true;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		applyConfiguration();
		// Transient modifiers are not saved, so a loaded lock is restored here from the saved tick
		// count.
		if (!level().isClientSide()) synchronizeMovementLock();
	}

	@Override
	public void tick() {
		if (!level().isClientSide()) {
			applyConfiguration();
			if (cooldown > 0) cooldown--;
			if (movementLock > 0) movementLock--;
			// Gravity returns only on the step from 1 to 0, so after releaseGravity zeroes the
			// timer nothing happens here.
			if (gravityFailsafe > 0 && --gravityFailsafe == 0) setNoGravity(false);
			synchronizeMovementLock();
		}
		super.tick();
	}

	@Override
	public boolean canTeleport(Level from, Level to) {
		// Portals and other dimension changes never move this boss.
		return false;
	}

	@Override
	public void remove(final RemovalReason reason) {
		// If its task still exists, this boss is handed to it through captureCaster before
		// removal.
		if (activeTask != null && level() instanceof ServerLevel server && server.getEntity(activeTask) instanceof HuntressTaskEntity task)
			task.captureCaster(this);
		super.remove(reason);
	}

	@Override
	public boolean hurtServer(final ServerLevel level, final DamageSource source, final float amount) {
		// Huntress ignores fall, cactus and drowning damage.
		return !source.is(DamageTypes.FALL) && !source.is(DamageTypes.CACTUS) && !source.is(DamageTypes.DROWN)
				&& super.hurtServer(level, source, amount);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }

	@Override
	protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }

	@Override
	public void startSeenByPlayer(final ServerPlayer player) {
		super.startSeenByPlayer(player);
		bossInfo.addPlayer(player);
	}

	@Override
	public void stopSeenByPlayer(final ServerPlayer player) {
		super.stopSeenByPlayer(player);
		bossInfo.removePlayer(player);
	}

	@Override
	protected void customServerAiStep(final ServerLevel level) {
		super.customServerAiStep(level);
		// Health 150 of 300 shows a half-full bar.
		bossInfo.setProgress(getHealth() / getMaxHealth());
	}

	@Override
	protected List<String> procedureAnimations() { return List.of("rollback", "triplehit", "dissa", "reappear2"); }

	@Override
	protected String movementAnimation(boolean moving) {
		// Plays reappear in the air, sprint when moving on the ground, and idle2 otherwise.
		return !onGround() ? "reappear" : moving ? "sprint" : "idle2";
	}

	@Override
	public void addAdditionalSaveData(final ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putInt("HuntressCooldown", cooldown);
		output.putInt("HuntressMovementLock", movementLock);
		output.putInt("HuntressGravityFailsafe", gravityFailsafe);
		// Left out when there is no task, which reads back as null.
		if (activeTask != null) output.putString("HuntressActiveTask", activeTask.toString());
	}

	@Override
	public void readAdditionalSaveData(final ValueInput input) {
		super.readAdditionalSaveData(input);
		// The next applyConfiguration reapplies config but caps saved health instead of refilling
		// it.
		loaded = true;
		attributesApplied = false;
		// Clamps match the largest values beginAttack assigns, plus a 72000-tick cap on cooldown.
		cooldown = Math.clamp(input.getIntOr("HuntressCooldown", 0), 0, 72000);
		movementLock = Math.clamp(input.getIntOr("HuntressMovementLock", 0), 0, 40);
		gravityFailsafe = Math.clamp(input.getIntOr("HuntressGravityFailsafe", 0), 0, 35);
		activeTask = input.getString("HuntressActiveTask").map(UUID::fromString).orElse(null);
	}
}
