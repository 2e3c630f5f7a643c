/*
 * Implements a hostile flying mob whose melee hit is replaced by a timed dash attack run tick by
 * tick. doHurtTarget passes the target to beginSkill, which records its UUID and dimension, starts
 * an 80-tick cooldown and triggers the "attack" clip. tick then advances skillTick, launches a
 * dash at 20 and deals repeated damage until 38, resolving the target again every tick through
 * skillTarget. The skill state is saved and restored, so a dash already under way carries on after
 * a reload. Gravity is forced off, fall damage is ignored, and the mob never despawns by distance.
 */
package com.hp.thermalshockreforged.entity.ambient;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SootlingEntity extends Monster implements GeoEntity {
	private static final EntityDataAccessor<String> TEXTURE =
			SynchedEntityData.defineId(SootlingEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Ticks left before beginSkill may start another dash; counted down once per server tick in
	 * tick().
	 */
	private int cooldown;
	/**
	 * Set when loading data from the middle of a skill, so the next server tick triggers the
	 * attack clip again.
	 */
	private boolean resumeAnimation;
	/**
	 * -1 means no skill is running; otherwise it is the step within the current dash, from 0 to
	 * 38, advanced once per server tick.
	 */
	private int skillTick = -1;
	/**
	 * Held as a UUID rather than an entity reference, so it can be saved and is resolved again
	 * each tick.
	 */
	private UUID skillTarget;
	/**
	 * Dimension key taken when the skill began; skillTarget() returns null once the mob's current
	 * dimension string differs.
	 */
	private String skillDimension = "";
	/**
	 * Target position when the skill began; it is saved and loaded together with the rest of the
	 * skill state.
	 */
	private net.minecraft.world.phys.Vec3 origin = net.minecraft.world.phys.Vec3.ZERO;

	public SootlingEntity(EntityType<? extends SootlingEntity> type, Level level) {
		super(type, level);
		this.xpReward = 10;
		// Together with removeWhenFarAway returning false, this keeps the mob from despawning.
		this.setPersistenceRequired();
		this.moveControl = new FlyingMoveControl(this, 10, true);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.2D)
				.add(Attributes.MAX_HEALTH, 26.0D).add(Attributes.ARMOR, 0.0D)
				.add(Attributes.ATTACK_DAMAGE, 3.0D).add(Attributes.FOLLOW_RANGE, 16.0D)
				.add(Attributes.STEP_HEIGHT, 0.6D).add(Attributes.FLYING_SPEED, 0.2D);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "flare_wrangler");
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	public void setTexture(String value) {
		this.entityData.set(TEXTURE, value);
	}

	public void setAnimation(String value) {
		this.triggerAnim("procedure", value);
	}

	@Override
	protected void registerGoals() {
		this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
		// Swings once the goal's attack timer is ready and the target is within this class's
		// 4-block range, instead of the parent's own reach check.
		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				return this.isTimeToAttack() && SootlingEntity.this.isWithinMeleeAttackRange(target);
			}
		});
		this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D, 20) {
			@Override
			protected net.minecraft.world.phys.Vec3 getPosition() {
				return SootlingEntity.this.position().add(
						(SootlingEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
						(SootlingEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
						(SootlingEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F);
			}
		});
		this.targetSelector.addGoal(4, new HurtByTargetGoal(this));
		this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
	}

	public boolean isWithinMeleeAttackRange(LivingEntity target) {
		// Squared distance, so 16.0 is a 4-block radius; e.g. a target 3 blocks away gives 9 and
		// passes.
		return this.distanceToSqr(target) <= 16.0D;
	}

	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		if (target instanceof LivingEntity living) {
			// No damage is dealt here and false is returned; every hit comes from the dash steps
			// in tick().
			this.beginSkill(living);
		}
		return false;
	}

	public void beginSkill(LivingEntity target) {
		// Does nothing on the client, while the cooldown runs, while a skill is already running,
		// or when either side is dead or the target is in another level.
		if (this.level().isClientSide() || !this.isAlive() || this.cooldown > 0
				|| this.skillTick >= 0 || !target.isAlive() || target.level() != this.level()) {
			return;
		}

		// The 80-tick cooldown outlasts the 38-step skill, leaving about 42 ticks before the next
		// dash can start.
		this.cooldown = 80;
		this.skillTick = 0;
		this.skillTarget = target.getUUID();
		this.skillDimension = this.level().dimension().identifier().toString();
		this.origin = target.position();
		this.face(target);
		this.setAnimation("attack");
	}

	private void face(LivingEntity target) {
		this.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
		// Copies the look yaw to body and head so the model faces the target at once instead of
		// turning gradually.
		this.yBodyRot = this.getYRot();
		this.yHeadRot = this.getYRot();
	}

	private LivingEntity skillTarget() {
		// Returns null on the client, with no recorded target, or after a dimension change; the
		// caller treats null as the end of the skill.
		if (!(this.level() instanceof ServerLevel server) || this.skillTarget == null
				|| !this.skillDimension.equals(this.level().dimension().identifier().toString())) {
			return null;
		}
		Entity entity = server.getEntity(this.skillTarget);
		return entity instanceof LivingEntity living && living.isAlive() && living.level() == this.level()
				? living
				: null;
	}

	@Override
	public void tick() {
		// Taken before super.tick, where AI goals can start a skill through doHurtTarget; the
		// check below then delays a newly started skill's first step to the next tick.
		int previousSkillTick = this.skillTick;
		// Decremented before the AI runs, so a cooldown that reaches 0 here already allows
		// beginSkill during this same tick.
		if (!this.level().isClientSide() && this.cooldown > 0) {
			--this.cooldown;
		}
		super.tick();
		if (this.level().isClientSide()) {
			return;
		}
		if (!this.isAlive()) {
			this.skillTick = -1;
			this.skillTarget = null;
			return;
		}

		if (this.skillTick < 0 || previousSkillTick < 0) {
			return;
		}
		LivingEntity target = this.skillTarget();
		// A lost, dead or unreachable target ends the skill early, with no dash or further damage.
		if (target == null) {
			this.skillTick = -1;
			this.skillTarget = null;
			return;
		}

		if (this.resumeAnimation) {
			this.setAnimation("attack");
			this.resumeAnimation = false;
		}
		++this.skillTick;
		// Reached 20 ticks after beginSkill, since skillTick starts at 0 and rises by one per
		// tick.
		if (this.skillTick == 20) {
			this.face(target);
			var look = this.getLookAngle();
			// Horizontal speed is twice the look vector's x and z, with a fixed downward 0.5; e.g.
			// facing straight along +x gives (2, -0.5, 0). hurtMarked marks the new velocity to be
			// sent to clients.
			this.setDeltaMovement(look.x * 2.0D, -0.5D, look.z * 2.0D);
			this.hurtMarked = true;
		}

		// Even steps 20 to 38 inclusive allow up to ten hits, each only while within 2 blocks;
		// with the base ATTACK_DAMAGE of 3, each hit deals 1.
		if (this.skillTick >= 20 && this.skillTick <= 38 && (this.skillTick - 20) % 2 == 0
				&& this.distanceTo(target) <= 2.0F) {
			// Looks up the mod damage type in the registry; getOrThrow throws if the type is not
			// registered.
			DamageSource source = new DamageSource(this.level().registryAccess()
					.lookupOrThrow(Registries.DAMAGE_TYPE)
					.getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS));
			target.hurt(source, (float) (this.getAttributeValue(Attributes.ATTACK_DAMAGE) / 3.0D));
		}

		// Comes after the damage check, so step 38 still deals its hit before the skill resets.
		if (this.skillTick >= 38) {
			this.skillTick = -1;
			this.skillTarget = null;
		}
	}

	@Override
	protected PathNavigation createNavigation(Level level) {
		return new FlyingPathNavigation(this, level);
	}

	@Override
	public void setNoGravity(boolean noGravity) {
		super.setNoGravity(true);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		this.setNoGravity(true);
	}

	@Override
	public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
		return false;
	}

	@Override
	protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
	}

	@Override
	public boolean removeWhenFarAway(double distanceSquared) {
		return false;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Only IN_FIRE is ignored; every other source goes through the normal damage handling.
		return !source.is(DamageTypes.IN_FIRE) && super.hurtServer(level, source, amount);
	}

	@Override
	public SoundEvent getAmbientSound() {
		return SoundEvents.BEE_LOOP_AGGRESSIVE;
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
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", this.texture());
		output.putInt("SkillCooldown", this.cooldown);
		// Written even when it is -1; on load, a missing key is also read as -1.
		output.putInt("SkillTick", this.skillTick);
		if (this.skillTarget != null) {
			// Written only when a target exists, so a skill without a target loads back as null.
			output.putString("SkillTarget", this.skillTarget.toString());
		}
		output.putString("SkillDimension", this.skillDimension);
		output.putDouble("OriginX", this.origin.x);
		output.putDouble("OriginY", this.origin.y);
		output.putDouble("OriginZ", this.origin.z);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			this.setTexture(input.getStringOr("Texture", ""));
		}
		// Clamped so a negative stored value cannot leave the cooldown below zero.
		this.cooldown = Math.max(0, input.getIntOr("SkillCooldown", 0));
		this.skillTick = input.read("SkillTick", Codec.PASSTHROUGH).isPresent()
				? input.getIntOr("SkillTick", 0) : -1;
		this.skillTarget = input.getString("SkillTarget").map(UUID::fromString).orElse(null);
		this.skillDimension = input.getStringOr("SkillDimension", "");
		this.origin = new net.minecraft.world.phys.Vec3(input.getDoubleOr("OriginX", 0.0D),
				input.getDoubleOr("OriginY", 0.0D), input.getDoubleOr("OriginZ", 0.0D));
		// Any restored skill in progress flags resumeAnimation, since the triggered clip is not
		// part of this saved data.
		this.resumeAnimation = this.skillTick >= 0;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Its predicate always returns STOP, so this controller plays only clips fired through
		// setAnimation, here "idle" or "attack".
		AnimationController<SootlingEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4,
				state -> PlayState.STOP)
				.triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
				.triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"));
		// Loops idle unless the procedure controller is running a triggered clip such as "attack".
		controllers.add(new LegacyAnimationController<>(this, "movement", 4,
				state -> procedure.isPlayingTriggeredAnimation()
						? PlayState.STOP
						: state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
