/*
 * A rideable construct that never despawns and deals no melee damage. A rider steers it, and it
 * fires a piercing projectile on request. A player mounts it by interacting with it. Its facing
 * then follows the rider, with player riders steered through the vanilla ridden hooks and other
 * living riders handled in travel. StriderFirePayload calls requestFire, which checks the rider
 * and a 10-tick cooldown held as an absolute game time. That cooldown is saved as the remaining
 * ticks and rebuilt on load. Experience is deferred as well: dropExperience records it, and
 * tickDeath removes the body on its first death tick and drops it once.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class IcidrostriderEntity extends Monster implements GeoEntity {
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(IcidrostriderEntity.class, EntityDataSerializers.STRING);

	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Game time, in ticks, before which requestFire does nothing.
	 */
	private long nextFireAt;
	private boolean experiencePending;
	private UUID experienceAttacker;

	public IcidrostriderEntity(EntityType<? extends IcidrostriderEntity> type, Level level) {
		super(type, level);
		xpReward = 0;
		// Together with removeWhenFarAway returning false, this keeps the strider from despawning;
		// readAdditionalSaveData sets it again after loading.
		setPersistenceRequired();
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MOVEMENT_SPEED, 0.15D)
				.add(Attributes.MAX_HEALTH, 25.0D)
				.add(Attributes.ARMOR, 0.0D)
				.add(Attributes.ATTACK_DAMAGE, 1.0D)
				.add(Attributes.FOLLOW_RANGE, 16.0D)
				.add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
				.add(Attributes.STEP_HEIGHT, 1.0D);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Default texture name, saved and restored under the "Texture" key.
		builder.define(TEXTURE, "icidrostider");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	public void setAnimation(String animation) {
		if (!"undefined".equals(animation) && !"empty".equals(animation)) {
			triggerAnim("procedure", animation);
		}
	}

	@Override
	public boolean removeWhenFarAway(double distanceSquared) {
		return false;
	}

	@Override
	public boolean canCollideWith(Entity entity) {
		// Other entities are treated as solid to this one, whatever their type.
		return true;
	}

	public boolean canBeCollidedWith() {
		return true;
	}

	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		// Melee hits never land; the projectile from requestFire is its only attack.
		return false;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Damage is refused when its direct source is an arrow, a thrown potion or an effect
		// cloud, or when its type is fall, cactus, drowning or dragon breath; only other sources
		// reach super.
		return !(source.getDirectEntity() instanceof AbstractArrow)
				&& !(source.getDirectEntity() instanceof AbstractThrownPotion)
				&& !(source.getDirectEntity() instanceof AreaEffectCloud)
				&& !source.is(DamageTypes.FALL)
				&& !source.is(DamageTypes.CACTUS)
				&& !source.is(DamageTypes.DROWN)
				&& !source.is(DamageTypes.DRAGON_BREATH)
				&& super.hurtServer(level, source, amount);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource damageSource) {
		return SoundEvents.IRON_GOLEM_DAMAGE;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.IRON_GOLEM_DAMAGE;
	}

	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		playSound(SoundEvents.IRON_GOLEM_STEP, 0.15F, 1.0F);
	}

	@Override
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		// A dead strider lets the interaction pass; in every other case the result is SUCCESS on
		// both sides, even when mounting fails.
		if (!isAlive()) {
			return InteractionResult.PASS;
		}
		// Mounting happens only on the server; when it succeeds, a sound plays and the rider is
		// shown a message naming the key bound to the attack.
		if (!level().isClientSide() && player.startRiding(this)) {
			level().playSound(null, blockPosition(), SoundEvents.IRON_GOLEM_REPAIR, SoundSource.NEUTRAL, 0.5F, 2.5F);
			player.sendOverlayMessage(Component.translatable(
					"message.thermal_shock_reforged.strider_controls",
					Component.keybind("key.thermal_shock_reforged.icidrostrider_attack")));
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public LivingEntity getControllingPassenger() {
		// The first passenger controls the strider when it is a living entity; requestFire and
		// travel both rely on this to find the rider.
		return getFirstPassenger() instanceof LivingEntity living ? living : null;
	}

	/**
	 * Copies the rider's yaw into the current, previous, body and head rotation so the strider
	 * turns at once with no interpolation; pitch is halved, so a rider looking 60 degrees down
	 * gives 30.
	 */
	private void followPassenger(LivingEntity rider) {
		setYRot(rider.getYRot());
		yRotO = getYRot();
		setXRot(rider.getXRot() * 0.5F);
		setRot(getYRot(), getXRot());
		yBodyRot = rider.getYRot();
		yHeadRot = rider.getYRot();
	}

	@Override
	protected void tickRidden(Player rider, Vec3 travelVector) {
		super.tickRidden(rider, travelVector);
		followPassenger(rider);
	}

	@Override
	protected Vec3 getRiddenInput(Player rider, Vec3 travelVector) {
		// Only strafe (xxa) and forward (zza) input is used, with no vertical part, so riding
		// can't make it climb or jump.
		return new Vec3(rider.xxa, 0.0D, rider.zza);
	}

	@Override
	protected float getRiddenSpeed(Player rider) {
		// Ridden speed is the MOVEMENT_SPEED attribute, 0.15 by default.
		return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
	}

	@Override
	public void travel(Vec3 travelVector) {
		LivingEntity rider = getControllingPassenger();
		// tickRidden and getRiddenInput take only a Player, so a living rider that isn't a player
		// is steered here from its own strafe and forward values. calculateEntityAnimation(true)
		// updates limb swing so the walk animation plays.
		if (rider != null && !(rider instanceof Player)) {
			followPassenger(rider);
			setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
			super.travel(new Vec3(rider.xxa, 0.0D, rider.zza));
			calculateEntityAnimation(true);
			return;
		}
		// With no rider, or with a player rider, movement goes through the inherited path, and a
		// player rider reaches tickRidden and getRiddenInput from there.
		super.travel(travelVector);
	}

	public void requestFire(Player rider) {
		// Fires only on the server, while both are alive, the rider sits on this strider and
		// controls it, and the cooldown has passed.
		if (!(level() instanceof ServerLevel level) || !isAlive()
				|| !rider.isAlive() || rider.getVehicle() != this
				|| getControllingPassenger() != rider
				|| level.getGameTime() < nextFireAt) {
			return;
		}
		// The cooldown is set before the projectile is made, so a failed creation still uses up
		// the 10 ticks; a shot at tick 1000 allows the next one at 1010.
		nextFireAt = level.getGameTime() + 10L;
		setAnimation("attack");
		level.playSound(null, rider.blockPosition(), SoundEvents.EVOKER_FANGS_ATTACK, SoundSource.NEUTRAL, 0.4F, 3.0F);
		var projectile = IceSquadContent.STRIDER_ATTACK.get().create(level, EntitySpawnReason.MOB_SUMMONED);
		// When creation returns null, the event is logged at debug level and nothing is fired.
		if (projectile == null) {
			ThermalShockReforged.LOGGER.debug("Strider projectile creation failed: strider={}, rider={}", getUUID(), rider.getUUID());
			return;
		}
		// The rider is the owner, so hits are credited to the player and not to the strider.
		projectile.setOwner(rider);
		projectile.configure(this, false, 3.5D, 0.0D);
		((ArrowPiercingAccess) (Object) projectile).thermalShockReforged$setPierceLevel((byte) 5);
		projectile.setCritArrow(true);
		// The shot starts at the rider's position, and the vertical part of the look vector is
		// zeroed, so it always travels level at speed 1.0 with no spread.
		projectile.setPos(rider.position());
		var look = rider.getLookAngle();
		projectile.shoot(look.x, 0.0D, look.z, 1.0F, 0.0F);
		level.addFreshEntity(projectile);
	}

	@Override
	protected void dropExperience(ServerLevel level, Entity attacker) {
		// Records the drop instead of spawning orbs now; tickDeath drops it once.
		experiencePending = true;
		experienceAttacker = attacker == null ? null : attacker.getUUID();
	}

	@Override
	protected void tickDeath() {
		// With a threshold of 1, the body is removed on the first death tick, with no death
		// animation delay.
		if (++deathTime >= 1 && !isRemoved()) {
			remove(RemovalReason.KILLED);
			if (experiencePending && level() instanceof ServerLevel level) {
				// The flag is cleared before dropping, so one death gives experience at most once.
				experiencePending = false;
				super.dropExperience(level, experienceAttacker == null ? null : level.getEntity(experienceAttacker));
			}
		}
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", texture());
		// The cooldown is stored as remaining ticks, clamped to 0..10; for example, nextFireAt
		// 1010 at time 1004 saves 6, and a cooldown that has passed saves 0.
		output.putInt("StriderFireCooldown", (int) Math.clamp(nextFireAt - level().getGameTime(), 0L, 10L));
		output.putBoolean("StriderExperiencePending", experiencePending);
		if (experienceAttacker != null) {
			output.putString("StriderExperienceAttacker", experienceAttacker.toString());
		}
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		setPersistenceRequired();
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			setTexture(input.getStringOr("Texture", ""));
		}
		// The remaining ticks are added back onto the current game time, again clamped to 0..10,
		// so a loaded strider waits at most 10 ticks.
		nextFireAt = level().getGameTime() + Math.clamp(input.getIntOr("StriderFireCooldown", 0), 0, 10);
		experiencePending = input.getBooleanOr("StriderExperiencePending", false);
		experienceAttacker = input.getString("StriderExperienceAttacker").map(UUID::fromString).orElse(null);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The "attack" animation comes from requestFire; blend time 0 makes triggered animations
		// cut in at once.
		var procedure = new LegacyAnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
				.triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"))
				.triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
				.triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"));
		controllers.add(new LegacyAnimationController<>(this, "movement", 0, state -> {
			if (procedure.isPlayingTriggeredAnimation()) {
				return PlayState.STOP;
			}
			// Idle plays only when the strider isn't moving and its limb swing magnitude is under
			// 0.15; for example, 0.1 plays idle and 0.2 plays walk.
			return state.setAndContinue(RawAnimation.begin().thenLoop(!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? "idle" : "walk"));
		}));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
