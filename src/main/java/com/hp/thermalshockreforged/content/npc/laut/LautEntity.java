/*
 * A stationary quest NPC that never despawns, with a synced completed flag recording whether its
 * Plenky delivery has been accepted. When a server player interacts with an unfinished NPC, they
 * get the HAVE page if they carry at least three matching items and the NEED page otherwise.
 * LautQuest calls claim and release to mark the NPC done around taking payment. The flag is
 * mirrored into the entity's persistent data, restored from either source on load, and selects the
 * looping animation.
 */
package com.hp.thermalshockreforged.content.npc.laut;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class LautEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Synced so clients can choose the animation; it changes only through claim, release and
	 * loading.
	 */
	private static final EntityDataAccessor<Boolean> COMPLETED = SynchedEntityData.defineId(
			LautEntity.class,
			EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
			LautEntity.class,
			EntityDataSerializers.STRING);

	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	public LautEntity(
			final EntityType<? extends LautEntity> type,
			final Level level) {
		super(type, level);
		this.xpReward = 0;
		this.setCustomName(Component.translatable("entity.thermal_shock_reforged.laut").withStyle(ChatFormatting.GREEN));
		this.setCustomNameVisible(true);
		this.setPersistenceRequired();
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MAX_HEALTH, 75.0)
				.add(Attributes.ARMOR, 30.0)
				.add(Attributes.MOVEMENT_SPEED, 0.0)
				.add(Attributes.ATTACK_DAMAGE, 0.0)
				.add(Attributes.FOLLOW_RANGE, 16.0)
				.add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
				.add(Attributes.STEP_HEIGHT, 0.0);
	}

	@Override
	protected void defineSynchedData(final SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(COMPLETED, false);
		builder.define(TEXTURE, "laut");
	}

	@Override
	protected void registerGoals() {
	}

	public boolean completed() {
		return this.entityData.get(COMPLETED);
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	/**
	 * Returns false when already completed or dead, so of two accept calls on the same NPC only
	 * the first can claim it.
	 */
	boolean claim() {
		if (this.completed() || !this.isAlive()) {
			return false;
		}
		this.entityData.set(COMPLETED, true);
		// The flag is mirrored into persistent data, which readAdditionalSaveData also consults.
		this.getPersistentData().putBoolean("hasplenkys", true);
		return true;
	}

	void release() {
		// Clears both stores, undoing claim when payment fails after the NPC was claimed.
		this.entityData.set(COMPLETED, false);
		this.getPersistentData().putBoolean("hasplenkys", false);
	}

	public boolean removeWhenFarAway(final double distance) {
		return false;
	}

	// Only creative players can hurt the NPC, apart from damage that bypasses invulnerability.
	public boolean isInvulnerableTo(final DamageSource source) {
		if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
			return false;
		}
		return !(source.getEntity() instanceof final Player player && player.isCreative());
	}

	@Override
	protected InteractionResult mobInteract(final Player player, final InteractionHand hand) {
		super.mobInteract(player, hand);
		// A completed NPC still consumes the click but opens nothing.
		if (!this.completed() && player instanceof final ServerPlayer serverPlayer) {
			LautContent.open(
					serverPlayer,
					this,
					this.blockPosition(),
					LautQuest.available(serverPlayer) >= 3 ? LautPage.HAVE : LautPage.NEED);
		}
		return InteractionResult.SUCCESS;
	}

	protected void tickDeath() {
		this.deathTime++;
		// Removed once the death timer reaches 20.
		if (this.deathTime >= 20) {
			this.remove(Entity.RemovalReason.KILLED);
		}
	}

	@Override
	public void addAdditionalSaveData(final ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", this.texture());
		output.putBoolean("LautHasPlenkys", this.completed());
	}

	@Override
	public void readAdditionalSaveData(final ValueInput input) {
		super.readAdditionalSaveData(input);
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			// Only an existing key replaces the default "laut".
			this.entityData.set(TEXTURE, input.getStringOr("Texture", ""));
		}
		// The NPC is complete if either store says so; if neither key is present it is not.
		this.entityData.set(
				COMPLETED,
				input.getBooleanOr("LautHasPlenkys", false)
						|| this.getPersistentData().getBooleanOr("hasplenkys", false));
		this.setPersistenceRequired();
	}

	public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
		// Loops "1" when completed and "0" otherwise, with a 4-tick transition when the flag
		// changes.
		controllers.add(new LegacyAnimationController<>(
				this,
				"movement",
				4,
				state -> state.setAndContinue(
						RawAnimation.begin().thenLoop(this.completed() ? "1" : "0"))));
	}

	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
