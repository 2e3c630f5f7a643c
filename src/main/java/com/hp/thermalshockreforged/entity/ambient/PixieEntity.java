/*
 * Defines a small flying ambient mob that drifts to random points, refuses a fixed list of damage
 * sources, and is replaced by a bottled item when a player uses a glass bottle on it. Gravity
 * stays off because setNoGravity ignores its argument and aiStep reapplies it every step, while
 * flying navigation and FlyingMoveControl let the stroll goal reach airborne points. A synced
 * texture string has a default, is written on save and is read back only when present. Two
 * GeckoLib controllers share one rule: the looping idle on "movement" yields whenever "procedure",
 * fed by setAnimation, plays a triggered clip.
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
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class PixieEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Synced entity data, so the texture key set on the server reaches the client; it is read and
	 * written through texture() and setTexture().
	 */
	private static final EntityDataAccessor<String> TEXTURE =
			SynchedEntityData.defineId(PixieEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	public PixieEntity(EntityType<? extends PixieEntity> type, Level level) {
		super(type, level);
		this.xpReward = 0;
		// Turn limit 10 with hovering enabled, so the mob holds height when it has no move target;
		// it pairs with the FlyingPathNavigation from createNavigation.
		this.moveControl = new FlyingMoveControl(this, 10, true);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Two health points and zero attack damage; FLYING_SPEED is the value FlyingMoveControl
		// uses while the mob is airborne.
		return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 1.0D)
				.add(Attributes.MAX_HEALTH, 2.0D).add(Attributes.ARMOR, 0.0D)
				.add(Attributes.ATTACK_DAMAGE, 0.0D).add(Attributes.FOLLOW_RANGE, 16.0D)
				.add(Attributes.STEP_HEIGHT, 0.6D).add(Attributes.FLYING_SPEED, 1.0D);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "texturepixie");
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	public void setTexture(String value) {
		this.entityData.set(TEXTURE, value);
	}

	public void setAnimation(String value) {
		// Fires a clip on the "procedure" controller; only names registered there through
		// triggerableAnim, here just "idle", are set up to play.
		this.triggerAnim("procedure", value);
	}

	@Override
	protected void registerGoals() {
		this.goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0D, 20) {
			@Override
			protected net.minecraft.world.phys.Vec3 getPosition() {
				// Each axis gets an independent offset in [-16, 16); e.g. nextFloat values 0.75,
				// 0.5, 0.0 give offsets (8, 0, -16) from the current position.
				return PixieEntity.this.position().add(
						(PixieEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
						(PixieEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
						(PixieEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F);
			}
		});
		this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
		this.goalSelector.addGoal(3, new FloatGoal(this));
		this.goalSelector.addGoal(4, new LeapAtTargetGoal(this, 0.5F));
	}

	@Override
	protected PathNavigation createNavigation(Level level) {
		return new FlyingPathNavigation(this, level);
	}

	@Override
	public void setNoGravity(boolean noGravity) {
		// Passes true whatever the caller asks for, so nothing can turn gravity back on for this
		// mob.
		super.setNoGravity(true);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		// Reapplied after the parent step so gravity stays off even if the parent logic changed
		// it.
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
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Any listed direct entity or damage type returns false before super is reached, so no
		// damage is applied; every other source goes through the normal handling.
		return !(source.getDirectEntity() instanceof AbstractArrow)
				&& !(source.getDirectEntity() instanceof AbstractThrownPotion)
				&& !(source.getDirectEntity() instanceof AreaEffectCloud)
				&& !source.is(DamageTypes.IN_FIRE)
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
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		InteractionResult parent = super.mobInteract(player, hand);
		// Lets any interaction the parent class handled take priority over bottling.
		if (parent.consumesAction()) {
			return parent;
		}

		ItemStack stack = player.getItemInHand(hand);
		if (!stack.is(Items.GLASS_BOTTLE)) {
			return parent;
		}

		// The client only reports SUCCESS; the server consumes one bottle, hands out the bottled
		// item and removes the pixie.
		if (!this.level().isClientSide()) {
			stack.shrink(1);
			ItemStack bottled = new ItemStack(AmbientContent.BOTTLED_PIXIE.get());
			// When the last bottle was used, the bottled item takes over that hand slot; otherwise
			// it goes into the inventory, or is dropped at the player when the inventory is full.
			if (stack.isEmpty()) {
				player.setItemInHand(hand, bottled);
			} else if (!player.getInventory().add(bottled)) {
				player.drop(bottled, false);
			}
			// discard removes the entity outright, so no death sound or drops occur.
			this.discard();
		}

		return InteractionResult.SUCCESS;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.ALLAY_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.ALLAY_DEATH;
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", this.texture());
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// Only overwrites when the key exists, so data without it keeps the default
		// "texturepixie".
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			this.setTexture(input.getStringOr("Texture", ""));
		}
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		AnimationController<PixieEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4,
				state -> PlayState.STOP).triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"));
		// Loops idle unless the procedure controller is running a triggered clip, which stops this
		// controller so the two never play at once.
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
