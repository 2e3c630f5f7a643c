/*
 * Implements the active sootle, whose melee hits become delayed, scripted strikes instead of
 * instant damage. beginAttack picks a single or double strike, sets a cooldown and an 18-tick
 * movement lock, and records the target's UUID, dimension and position. It then schedules endTick
 * through ServerEndTickTasks. Each endTick advances skillAge, lands damage at fixed ages and
 * reschedules until the sequence ends, while tick counts the timers down and reschedules as well.
 * All of this state is saved, so an attack in progress continues after reload and its animation is
 * triggered again.
 */
package com.hp.thermalshockreforged.entity.sootle;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class SootleEntity extends AbstractSootleEntity implements ServerEndTickTask {
	/**
	 * Ticks left before another attack may start; it is decremented on the server in tick.
	 */
	private int cooldown;
	/**
	 * Ticks during which the mob cannot move; see isImmobile and the navigation stop in tick.
	 */
	private int actionLock;
	/**
	 * A value of -1 means no attack is running; otherwise it holds the number of endTick steps
	 * taken so far.
	 */
	private int skillAge = -1;
	private boolean singleAttack;
	private UUID skillTarget;
	/**
	 * Identifier of the dimension the attack began in; any mismatch later cancels the attack.
	 */
	private String skillDimension = "";
	/**
	 * The target's position when the attack began; every attack sound plays at this block.
	 */
	private Vec3 origin = Vec3.ZERO;
	/**
	 * Set after loading a save with an attack in progress, so endTick triggers the attack
	 * animation again once.
	 */
	private boolean resumeAnimation;

	public SootleEntity(EntityType<? extends SootleEntity> type, Level level) {
		super(type, level, 10);
	}

	@Override
	protected void registerGoals() {
		targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
		goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				// The melee goal uses this class's 2-block reach (4 squared) when deciding whether
				// to attack.
				return isTimeToAttack() && SootleEntity.this.isWithinMeleeAttackRange(target);
			}
		});
		goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0));
		targetSelector.addGoal(4, new HurtByTargetGoal(this));
		goalSelector.addGoal(5, new RandomLookAroundGoal(this));
		goalSelector.addGoal(6, new FloatGoal(this));
	}

	@Override
	public boolean isWithinMeleeAttackRange(LivingEntity target) {
		return distanceToSqr(target) <= 4.0;
	}

	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		// Returns false because no damage is dealt here; damage comes later from strike during
		// endTick.
		if (target instanceof LivingEntity living) {
			beginAttack(living);
		}

		return false;
	}

	public void beginAttack(LivingEntity target) {
		// Allows only one attack at a time on the server: a running attack (skillAge >= 0) or a
		// nonzero cooldown rejects new calls, as does a dead target or a target in another level.
		if (level().isClientSide() || !isAlive() || cooldown > 0 || skillAge >= 0 || !target.isAlive() || target.level() != level()) {
			return;
		}

		// There is a 30% chance of a single strike, which gets a 30-tick cooldown; a double strike
		// gets 40.
		singleAttack = random.nextDouble() < 0.3;
		cooldown = singleAttack ? 30 : 40;
		actionLock = 18;
		skillAge = 0;
		skillTarget = target.getUUID();
		skillDimension = level().dimension().identifier().toString();
		origin = target.position();
		getNavigation().stop();
		setAnimation(singleAttack ? "attack" : "attack2");
		soundAtOrigin(SoundEvents.WOODEN_BUTTON_CLICK_ON, 1.0F);
		if (level() instanceof ServerLevel server) {
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	private LivingEntity skillTarget() {
		// The target is looked up by UUID on each use instead of being held as a reference; null
		// means it is gone, dead, in another level, or the dimension changed.
		if (!(level() instanceof ServerLevel server) || skillTarget == null || !skillDimension.equals(level().dimension().identifier().toString())) {
			return null;
		}

		Entity found = server.getEntity(skillTarget);
		return found instanceof LivingEntity living && living.isAlive() && living.level() == level()
			? living
			: null;
	}

	private void cancelAttack() {
		skillAge = -1;
		skillTarget = null;
		actionLock = 0;
		resumeAnimation = false;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// An attack loaded mid-way gets its endTick scheduled again here so the sequence
		// continues.
		if (skillAge >= 0 && level() instanceof ServerLevel server) {
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	@Override
	public void tick() {
		// This check runs before the counters: a sootle moved to another dimension mid-attack has
		// a differing skillDimension and drops the attack.
		if (!level().isClientSide() && (skillAge >= 0 || actionLock > 0) && !skillDimension.equals(level().dimension().identifier().toString())) {
			cancelAttack();
		}
		if (!level().isClientSide()) {
			if (cooldown > 0) {
				cooldown--;
			}
			if (actionLock > 0) {
				actionLock--;
			}
		}

		super.tick();
		if (level().isClientSide()) {
			return;
		}
		if (!isAlive()) {
			cancelAttack();
			return;
		}

		// Navigation is stopped again on every locked tick, because goals inside super.tick may
		// have started a new path.
		if (actionLock > 0) {
			getNavigation().stop();
		}
		if (skillAge >= 0 && level() instanceof ServerLevel server) {
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	@Override
	public void endTick(ServerLevel level) {
		if (skillAge < 0 || isRemoved()) {
			return;
		}
		if (!isAlive() || !skillDimension.equals(level.dimension().identifier().toString())) {
			cancelAttack();
			return;
		}

		LivingEntity target = skillTarget();
		if (target == null) {
			cancelAttack();
			return;
		}
		if (resumeAnimation) {
			setAnimation(singleAttack ? "attack" : "attack2");
			resumeAnimation = false;
		}
		// Timing example: a single strike lands at age 7 with pitch 4 and ends there. A double
		// strike lands at age 8 with pitch 4 and at age 10 with pitch 5, then ends at 10.
		skillAge++;
		if (singleAttack && skillAge == 7) {
			strike(target, true, 4.0F);
		}
		if (!singleAttack && (skillAge == 8 || skillAge == 10)) {
			strike(target, false, skillAge == 8 ? 4.0F : 5.0F);
		}
		// At the end, skillAge goes back to -1 so beginAttack can run again once the cooldown
		// reaches zero.
		if (skillAge >= (singleAttack ? 7 : 10)) {
			skillAge = -1;
			skillTarget = null;
		} else {
			ServerEndTickTasks.schedule(level, getUUID());
		}
	}

	private void strike(LivingEntity target, boolean single, float pitch) {
		ThermalShockReforged.LOGGER.debug(
			"Sootle strike at server end tick: entity={}, age={}, single={}, pitch={}, origin={}",
			getUUID(), skillAge, single, pitch, origin);
		soundAtOrigin(SoundEvents.PLAYER_ATTACK_SWEEP, pitch);
		// The sweep sound always plays, but damage needs the target within 2 blocks for a single
		// strike or 3 for a double, measured at the moment of the strike.
		if (distanceTo(target) > (single ? 2 : 3)) {
			return;
		}

		// A single strike uses generic damage; each hit of a double strike uses the mod's own
		// damage type.
		ResourceKey<DamageType> type = single ? DamageTypes.GENERIC : ModDamageTypes.THERM_IFRAME_BYPASS;
		DamageSource source = new DamageSource(level().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(type));
		// Example with attack damage 3: a single strike deals 4 and a double-strike hit deals 3,
		// each minus 0.4 per armor point. Against 5 armor that gives 2 and 1; against 10 armor
		// both clamp to 0.
		float damage = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) * (single ? 4.0 / 3.0 : 1.0)
			- target.getArmorValue() * 0.4);
		target.hurt(source, Math.max(0.0F, damage));
	}

	private void soundAtOrigin(SoundEvent sound, float pitch) {
		// Passing null as the player means every nearby player hears the sound, played at origin
		// rather than at the sootle.
		level().playSound(null, BlockPos.containing(origin), sound, SoundSource.NEUTRAL, 1.0F, pitch);
	}

	@Override
	protected boolean isImmobile() {
		return actionLock > 0 || super.isImmobile();
	}

	@Override
	protected String movement(LegacyAnimationController.LegacyAnimationState<?> state) {
		// Chooses the looping animation: walk when not aggressive but moving or with limb swing of
		// at least 0.15, dig when crouching, run when aggressive and moving, otherwise idle.
		if (!isAggressive() && (state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F)) {
			return "walk";
		}
		if (isShiftKeyDown()) {
			return "dig";
		}
		return isAggressive() && state.isMoving() ? "run" : "idle";
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putInt("SkillCooldown", cooldown);
		output.putInt("ActionLock", actionLock);
		output.putInt("SkillAge", skillAge);
		output.putBoolean("SingleAttack", singleAttack);
		if (skillTarget != null) {
			output.putString("SkillTarget", skillTarget.toString());
		}
		output.putString("SkillDimension", skillDimension);
		output.putDouble("OriginX", origin.x);
		output.putDouble("OriginY", origin.y);
		output.putDouble("OriginZ", origin.z);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		cooldown = Math.max(0, input.getIntOr("SkillCooldown", 0));
		// The lock is clamped to 0..18, the range beginAttack sets; a negative cooldown becomes 0.
		actionLock = Math.max(0, Math.min(18, input.getIntOr("ActionLock", 0)));
		// A missing key means no attack was saved, so skillAge becomes -1 rather than 0.
		skillAge = input.read("SkillAge", Codec.PASSTHROUGH).isPresent() ? input.getIntOr("SkillAge", 0) : -1;
		singleAttack = input.getBooleanOr("SingleAttack", false);
		skillTarget = input.getString("SkillTarget").map(UUID::fromString).orElse(null);
		skillDimension = input.getStringOr("SkillDimension", "");
		origin = new Vec3(input.getDoubleOr("OriginX", 0.0), input.getDoubleOr("OriginY", 0.0), input.getDoubleOr("OriginZ", 0.0));
		// Any loaded attack in progress asks endTick to trigger its animation again.
		resumeAnimation = skillAge >= 0;
	}
}
