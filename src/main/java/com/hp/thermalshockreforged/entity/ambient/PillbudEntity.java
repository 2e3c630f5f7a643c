/*
 * A hostile mob that doesn't deal melee damage: any hit on a player within seven blocks starts a
 * self-destruct skill instead. The mob freezes for ten ticks, leaps toward the target, and twelve
 * ticks later explodes, hurting every entity near it. endTick, the ServerEndTickTask hook, runs
 * the skill. beginSkill, tick and onAddedToLevel pass the entity's UUID to
 * ServerEndTickTasks.schedule while skillTick is non-negative. Skill state is saved and read back,
 * so a pillbud reloaded mid-skill carries on and replays its attack animation. Two GeckoLib
 * controllers share the model: triggered animations pre-empt the idle/walk loop.
 */
package com.hp.thermalshockreforged.entity.ambient;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class PillbudEntity extends Monster implements GeoEntity, ServerEndTickTask {
	/**
	 * Synced string with default "pillbud", saved under "Texture", so client and server read the
	 * same value through texture().
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
		PillbudEntity.class,
		EntityDataSerializers.STRING
	);

	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	/**
	 * Ticks left before another skill may start. It is set to 60 at skill start and counted down
	 * on the server only. It matters only when a skill aborts, because a detonation discards the
	 * mob.
	 */
	private int cooldown;
	/**
	 * Set when a save with an active skill is loaded, so that the first endTick re-triggers the
	 * "attack" animation.
	 */
	private boolean resumeAnimation;
	/**
	 * -1 means no skill. Otherwise it counts end ticks since the start: launch happens at 10 and
	 * detonation at 22.
	 */
	private int skillTick = -1;
	private UUID skillTarget;
	/**
	 * Dimension id where the skill began. If the mob's current dimension id differs, the skill
	 * aborts.
	 */
	private String skillDimension = "";
	/**
	 * Position of the target when the skill began. Every skill sound plays here, even after the
	 * mob has moved.
	 */
	private Vec3 origin = Vec3.ZERO;

	public PillbudEntity(EntityType<? extends PillbudEntity> type, Level level) {
		super(type, level);
		this.xpReward = 3;
	}

	/**
	 * With 1 health the mob dies from any hit. An attack damage of 1 becomes 8 explosion damage at
	 * detonation.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MOVEMENT_SPEED, 0.3D)
			.add(Attributes.MAX_HEALTH, 1.0D)
			.add(Attributes.ARMOR, 0.0D)
			.add(Attributes.ATTACK_DAMAGE, 1.0D)
			.add(Attributes.FOLLOW_RANGE, 16.0D)
			.add(Attributes.STEP_HEIGHT, 1.0D);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "pillbud");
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
		// canPerformAttack is replaced so the 7-block range below decides when doHurtTarget fires,
		// instead of normal melee reach.
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
			protected boolean canPerformAttack(LivingEntity target) {
				return this.isTimeToAttack() && PillbudEntity.this.isWithinMeleeAttackRange(target);
			}
		});
		this.targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
		this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D));
		this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		this.targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
	}

	/**
	 * Compares squared distances against 49. For example, a target 6 blocks away gives 36, which
	 * is within range.
	 */
	public boolean isWithinMeleeAttackRange(LivingEntity target) {
		return this.distanceToSqr(target) <= 7.0D * 7.0D;
	}

	/**
	 * Returns false so no hit counts as landed. The only effect is the skill start.
	 */
	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		if (target instanceof LivingEntity living) this.beginSkill(living);
		return false;
	}

	/**
	 * Refuses to start on the client, while dead, during cooldown, or while a skill is already
	 * running. It also refuses unless the target is a living player in the same level.
	 */
	public void beginSkill(LivingEntity target) {
		if (
			this.level().isClientSide()
			|| !this.isAlive()
			|| this.cooldown > 0
			|| this.skillTick >= 0
			|| !target.isAlive()
			|| target.level() != this.level()
			|| !(target instanceof Player)
		) return;
		this.cooldown = 60;
		this.skillTick = 0;
		this.skillTarget = target.getUUID();
		this.skillDimension = this.level().dimension().identifier().toString();
		this.origin = target.position();
		this.face(target);
		this.setAnimation("attack");
		this.getNavigation().stop();
		this.soundAtOrigin(SoundEvents.CREEPER_PRIMED);
		// First scheduling; tick keeps scheduling afterwards while skillTick is at least 0.
		if (this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
	}

	private void face(LivingEntity target) {
		this.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
		this.yBodyRot = this.getYRot();
		this.yHeadRot = this.getYRot();
	}

	/**
	 * Looks the target up again by UUID. It returns null outside a server level, with no stored
	 * UUID, after a dimension change, or when the entity is missing, dead or in another level.
	 */
	private LivingEntity skillTarget() {
		if (
			!(this.level() instanceof ServerLevel server)
			|| this.skillTarget == null
			|| !this.skillDimension.equals(this.level().dimension().identifier().toString())
		) return null;
		Entity found = server.getEntity(this.skillTarget);
		return found instanceof LivingEntity living && living.isAlive() && living.level() == this.level() ? living : null;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// A skill restored from a save must be scheduled again once the entity joins a level.
		if (this.skillTick >= 0 && this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(
			server,
			this.getUUID()
		);
	}

	@Override
	public void tick() {
		// Decremented before super.tick, and only on the server.
		if (!this.level().isClientSide() && this.cooldown > 0) this.cooldown--;
		super.tick();
		if (this.level().isClientSide()) return;
		// Death clears the skill so that nothing more gets scheduled.
		if (!this.isAlive()) {
			this.skillTick = -1;
			this.skillTarget = null;
			return;
		}
		if (this.skillTick >= 0 && this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(
			server,
			this.getUUID()
		);
	}

	@Override
	public void endTick(ServerLevel server) {
		// Aborting leaves cooldown untouched, so a new skill on the same mob still waits out the
		// remainder.
		if (this.skillTick < 0 || this.isRemoved()) return;
		if (!this.isAlive() || !this.skillDimension.equals(server.dimension().identifier().toString())) {
			this.skillTick = -1;
			this.skillTarget = null;
			return;
		}
		LivingEntity target = this.skillTarget();
		if (target == null) {
			this.skillTick = -1;
			this.skillTarget = null;
			return;
		}
		if (this.resumeAnimation) {
			this.setAnimation("attack");
			this.resumeAnimation = false;
		}
		// The count rises before it is checked, so the first end tick after beginSkill sees 1.
		// Ticks 1–9 hold the mob still and tick 10 launches.
		this.skillTick++;
		if (this.skillTick < 10) this.getNavigation().stop();
		if (this.skillTick == 10) {
			ThermalShockReforged.LOGGER.debug(
				"Pillbud launch at server end tick: entity={}, age={}, origin={}",
				this.getUUID(),
				this.skillTick,
				this.origin
			);
			this.face(target);
			Vec3 look = this.getLookAngle();
			// Horizontal speed is twice the look direction, with a fixed upward push of 0.4.
			// hurtMarked flags the new velocity for sending to clients.
			this.setDeltaMovement(look.x * 2.0D, 0.4D, look.z * 2.0D);
			this.hurtMarked = true;
			// The custom launch sound is looked up in the sound registry by its id.
			this.soundAtOrigin(
				BuiltInRegistries.SOUND_EVENT.getValue(
					Identifier.fromNamespaceAndPath("thermal_shock_reforged", "propulsionbootsactivate")
				)
			);
			this.soundAtOrigin(SoundEvents.FIREWORK_ROCKET_LAUNCH);
		}
		// Ticks other than 22 reschedule the task through the else branch. Tick 22 does not, so
		// the skill ends with the explosion.
		if (this.skillTick == 22) {
			ThermalShockReforged.LOGGER.debug(
				"Pillbud detonation at server end tick: entity={}, age={}, origin={}",
				this.getUUID(),
				this.skillTick,
				this.origin
			);
			Vec3 position = this.position();
			DamageSource source = new DamageSource(
				server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DamageTypes.EXPLOSION)
			);
			// Damage is read before discard. For example, attack damage 1 times 8 gives 8.
			float damage = (float) (this.getAttributeValue(Attributes.ATTACK_DAMAGE) * 8.0D);
			this.discard();
			// The zero-size box at the mob's position grows by 2 on each side into a 4×4×4 cube.
			// The predicate accepts every entity class, so items and the target are hurt alike.
			for (Entity hit : server.getEntitiesOfClass(
				Entity.class,
				new AABB(position, position).inflate(2.0D),
				e -> true
			)) hit.hurt(source, damage);
			this.soundAtOrigin(SoundEvents.FIREWORK_ROCKET_BLAST);
			this.soundAtOrigin(SoundEvents.FIREWORK_ROCKET_TWINKLE);
			server.sendParticles(
				AmbientContent.PRISMATIC_BOOM.get(),
				position.x,
				position.y,
				position.z,
				1,
				0.001D,
				0.001D,
				0.001D,
				0.0D
			);
		} else ServerEndTickTasks.schedule(server, this.getUUID());
	}

	/**
	 * Keeps the mob in place during the ten-tick windup, together with the navigation stops in
	 * endTick.
	 */
	@Override
	protected boolean isImmobile() {
		return this.skillTick >= 0 && this.skillTick < 10 || super.isImmobile();
	}

	private void soundAtOrigin(SoundEvent sound) {
		// A null player means every nearby listener hears it. BlockPos.containing floors origin to
		// a block.
		this.level().playSound(null, BlockPos.containing(this.origin), sound, SoundSource.HOSTILE, 1.0F, 1.0F);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.GENERIC_HURT;
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", this.texture());
		output.putInt("SkillCooldown", this.cooldown);
		output.putInt("SkillTick", this.skillTick);
		// The target is written only when one exists. readAdditionalSaveData turns a missing key
		// into null.
		if (this.skillTarget != null) output.putString("SkillTarget", this.skillTarget.toString());
		output.putString("SkillDimension", this.skillDimension);
		output.putDouble("OriginX", this.origin.x);
		output.putDouble("OriginY", this.origin.y);
		output.putDouble("OriginZ", this.origin.z);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// The texture is applied only when the key exists, so older saves keep the synced default.
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) this.setTexture(input.getStringOr(
			"Texture",
			""
		));
		// Clamped so a negative stored cooldown reads as 0.
		this.cooldown = Math.max(0, input.getIntOr("SkillCooldown", 0));
		// A missing key means no skill (-1). A present key, even 0, counts as an active skill.
		this.skillTick = input.read("SkillTick", Codec.PASSTHROUGH).isPresent() ? input.getIntOr("SkillTick", 0) : -1;
		this.skillTarget = input.getString("SkillTarget").map(UUID::fromString).orElse(null);
		this.skillDimension = input.getStringOr("SkillDimension", "");
		this.origin = new Vec3(
			input.getDoubleOr("OriginX", 0.0D),
			input.getDoubleOr("OriginY", 0.0D),
			input.getDoubleOr("OriginZ", 0.0D)
		);
		this.resumeAnimation = this.skillTick >= 0;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The procedure controller idles on STOP and plays "idle", "walk" or "attack" only when
		// setAnimation triggers them.
		AnimationController<PillbudEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
			.triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
			.triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
			.triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"));
		// Stops while a triggered animation plays. Otherwise it loops "idle" when not moving and
		// limb swing is under 0.15, and "walk" when it is at least 0.15, such as 0.2.
		controllers.add(
			new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(
				RawAnimation.begin()
					.thenLoop(!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? "idle" : "walk")
			))
		);
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
