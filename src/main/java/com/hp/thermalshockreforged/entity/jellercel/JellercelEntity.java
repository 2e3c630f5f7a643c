/*
 * A swimming mob bound to a JellercelKind, which supplies its swim speed and id. It has a synced
 * texture string, a GeckoLib idle animation, cod sounds, contact damage to players and delayed
 * experience. Death is split across two methods: dropExperience only records that experience is
 * owed and by whom, and tickDeath pays it out when the body is removed after 20 death ticks. The
 * pending flag and the attacker UUID are saved and read back, so the payout survives a reload
 * during the death animation. setAnimation drives the "procedure" controller, and a triggered
 * animation there pauses the looping "movement" controller.
 */
package com.hp.thermalshockreforged.entity.jellercel;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.PassiveSwimMoveControl;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class JellercelEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Defined with an empty default in defineSynchedData. The constructor then sets it to the kind
	 * id plus "_black"; for a kind with id "x" that gives "x_black".
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(JellercelEntity.class, EntityDataSerializers.STRING);
	private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	private final JellercelKind kind;
	private boolean experiencePending;
	private UUID experienceAttacker;

	public JellercelEntity(EntityType<? extends JellercelEntity> type, Level level, JellercelKind kind) {
		super(type, level);
		this.kind = kind;
		this.xpReward = 1;
		// This write is valid because the superclass constructor has already run
		// defineSynchedData.
		this.entityData.set(TEXTURE, kind.id + "_black");
		// A zero water malus keeps the pathfinder from penalizing water nodes.
		this.setPathfindingMalus(PathType.WATER, 0.0F);
		this.moveControl = new PassiveSwimMoveControl(this);
		// Priority 1 with interval 40; the speed comes from the kind.
		this.goalSelector.addGoal(1, new RandomSwimmingGoal(this, kind.swimmingGoalSpeed, 40));
	}

	public JellercelKind kind() {
		return kind;
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		this.entityData.set(TEXTURE, texture);
	}

	public void setAnimation(String animation) {
		// Only "idle" is forwarded, because that is the only triggerable animation the procedure
		// controller registers. Other names are ignored.
		if ("idle".equals(animation)) {
			this.triggerAnim("procedure", animation);
		}
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "");
	}

	@Override
	protected PathNavigation createNavigation(Level level) {
		return new WaterBoundPathNavigation(this, level);
	}

	@Override
	public boolean checkSpawnObstruction(LevelReader level) {
		return level.isUnobstructed(this);
	}

	@Override
	public boolean isPushedByFluid() {
		return false;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
		// Drowning damage is refused and reported as no hurt. Every other source goes through
		// normal handling.
		return !source.is(DamageTypes.DROWN) && super.hurtServer(level, source, damage);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		// Advances the arm-swing counter on each AI step so that a started swing runs to
		// completion.
		this.updateSwingTime();
	}

	@Override
	public SoundEvent getAmbientSound() {
		return SoundEvents.COD_AMBIENT;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.COD_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.COD_DEATH;
	}

	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		this.playSound(SoundEvents.COD_FLOP, 0.15F, 1.0F);
	}

	@Override
	public void playerTouch(Player player) {
		super.playerTouch(player);
		// Damage is applied only on the server side.
		if (!this.level().isClientSide()) {
			// Deals 1.0 damage per call, using the cactus damage source.
			player.hurt(this.damageSources().cactus(), 1.0F);
		}
	}

	// Experience is held back until the body is removed in tickDeath.
	@Override
	protected void dropExperience(ServerLevel level, Entity attacker) {
		this.experiencePending = true;
		// Only the UUID is kept, so the reference can be saved and the attacker looked up again at
		// payout time. A null attacker stays null.
		this.experienceAttacker = attacker == null ? null : attacker.getUUID();
	}

	@Override
	protected void tickDeath() {
		// deathTime rises once per death tick. Removal happens on the 20th tick, and the isRemoved
		// check stops removal and payout from repeating.
		if (++this.deathTime >= 20 && !this.isRemoved()) {
			this.remove(Entity.RemovalReason.KILLED);
			if (this.experiencePending && this.level() instanceof ServerLevel server) {
				// The flag is cleared before paying, so experience is dropped only once.
				this.experiencePending = false;
				// If the attacker UUID no longer resolves to a loaded entity, getEntity gives null
				// and the experience drops without an attacker.
				super.dropExperience(server, this.experienceAttacker == null ? null : server.getEntity(this.experienceAttacker));
			}
		}
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", this.texture());
		// Always written, including false, so the read side restores it exactly.
		output.putBoolean("JellercelExperiencePending", this.experiencePending);
		if (this.experienceAttacker != null) {
			// Written only when an attacker is known. When the key is absent, the read side falls
			// back to null.
			output.putString("JellercelExperienceAttacker", this.experienceAttacker.toString());
		}
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// The texture is overwritten only when the key exists, so saves without it keep the
		// constructor's "_black" default.
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			this.setTexture(input.getStringOr("Texture", ""));
		}
		this.experiencePending = input.getBooleanOr("JellercelExperiencePending", false);
		// An absent key gives null. A malformed string would throw from UUID.fromString.
		this.experienceAttacker = input.getString("JellercelExperienceAttacker").map(UUID::fromString).orElse(null);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The predicate always returns STOP, so this controller only plays when triggered, and it
		// plays "idle" once.
		var procedure = new LegacyAnimationController<JellercelEntity>(this, "procedure", 4, state -> PlayState.STOP).triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"));
		// Loops the idle animation with a 4-tick transition, but stops while the procedure
		// controller is playing a triggered animation.
		controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(IDLE)));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
