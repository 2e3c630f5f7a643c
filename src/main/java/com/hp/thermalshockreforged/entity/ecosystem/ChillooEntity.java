/*
 * Defines a passive mob animated with GeckoLib that wanders, breaks dull leaves blocks and follows
 * players who hold them. A texture name is kept in synced entity data so clients receive it, and
 * it is saved to and loaded from the "Texture" key. Animation uses two controllers. The movement
 * controller loops idle or walk. The procedure controller plays named clips only when setAnimation
 * triggers them, and while one of those clips runs the movement controller stops.
 */
package com.hp.thermalshockreforged.entity.ecosystem;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.mojang.serialization.Codec;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RemoveBlockGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class ChillooEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Synced string holding the texture name; each new entity starts with "chilloo", as defined in
	 * defineSynchedData.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ChillooEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	public ChillooEntity(EntityType<? extends ChillooEntity> type, Level level) {
		super(type, level);
		this.xpReward = 6;
	}

	/**
	 * EcosystemContent.attributes builds and registers this set for the chilloo type; attack
	 * damage is 0, so the mob deals no base melee damage.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.TEMPT_RANGE, 10.0)
			.add(Attributes.MOVEMENT_SPEED, 0.3)
			.add(Attributes.MAX_HEALTH, 20.0)
			.add(Attributes.ARMOR, 2.0)
			.add(Attributes.ATTACK_DAMAGE, 0.0)
			.add(Attributes.FOLLOW_RANGE, 16.0)
			.add(Attributes.STEP_HEIGHT, 0.6)
			.add(Attributes.ATTACK_KNOCKBACK, 0.6);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "chilloo");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	/**
	 * The name must match a clip registered on the procedure controller in registerControllers
	 * ("idle" or "walk").
	 */
	public void setAnimation(String animation) {
		this.triggerAnim("procedure", animation);
	}

	@Override
	protected void registerGoals() {
		this.goalSelector.addGoal(1, new RandomStrollGoal(this, 0.7));
		// Seeks out and removes dull leaves blocks at speed 1.0, searching 3 blocks vertically. It
		// runs at a lower priority than strolling.
		this.goalSelector.addGoal(2, new RemoveBlockGoal(TerrainContent.DULL_LEAVES.get(), this, 1.0, 3));
		this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
		// The false argument means the mob is not scared off when the tempting player moves.
		this.goalSelector.addGoal(4, new TemptGoal(this, 1.0, Ingredient.of(TerrainContent.DULL_LEAVES.get()), false));
	}

	@Override
	protected Vec3 getPassengerAttachmentPoint(Entity entity, EntityDimensions entityDimensions, float partialTicks) {
		// Places a rider at three quarters of the mob's height plus 0.4; for the registered height
		// of 1.3, that is 1.3 × 0.75 + 0.4 = 1.375 blocks up.
		return new Vec3(0.0, (double)entityDimensions.height() * 0.75 + 0.4, 0.0);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		// Moves the arm-swing progress forward once per tick after the normal AI step.
		updateSwingTime();
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", texture());
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// The texture is replaced only when the key is present, so older saves that lack it keep
		// the "chilloo" default.
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The predicate always returns STOP, so this controller plays nothing unless a clip is
		// triggered on it; the 4 is the transition length in ticks.
		AnimationController<ChillooEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP).triggerableAnim("idle", RawAnimation.begin().thenPlay("idle")).triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));
		// Yields while a triggered clip plays. Otherwise it loops walk when the mob is moving or
		// its limb swing is at least 0.15, and idle when neither holds; for example, a mob
		// standing still with a swing of 0.1 loops idle.
		controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop(!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15f) ? "idle" : "walk"))));
		// Added after the movement controller, but defined first so the movement predicate can ask
		// whether it is playing.
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
