/*
 * A stationary, named NPC that stays in the world and opens the florist's main page when a player
 * interacts with it. Movement speed 0, step height 0 and an empty goal set keep it in place.
 * Gravity is turned off when its spawn is finalized. A texture name is synced to clients and saved
 * with the entity. It takes damage only from sources tagged to bypass invulnerability or from
 * creative players. When it dies it is removed after 20 ticks, and GeckoLib always plays an Idle
 * loop.
 */
package com.hp.thermalshockreforged.content.npc.florist;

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
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class FloristEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Synced string read through texture(); it defaults to "florist" and is saved under the
	 * "Texture" key.
	 */
	private static final EntityDataAccessor<String> TEXTURE =
		SynchedEntityData.defineId(FloristEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	public FloristEntity(EntityType<? extends FloristEntity> type, Level level) {
		super(type, level);
		// Kills grant no experience.
		xpReward = 0;
		setCustomName(Component.translatable("entity.thermal_shock_reforged.florist")
			.withStyle(ChatFormatting.GREEN));
		setCustomNameVisible(true);
		// Together with removeWhenFarAway returning false and the repeat call after loading, this
		// keeps the NPC from despawning.
		setPersistenceRequired();
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Knockback resistance 1 cancels knockback, and movement speed 0 with no goals means it
		// never walks.
		return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 75)
			.add(Attributes.ARMOR, 30).add(Attributes.MOVEMENT_SPEED, 0).add(Attributes.ATTACK_DAMAGE, 0)
			.add(Attributes.FOLLOW_RANGE, 16).add(Attributes.KNOCKBACK_RESISTANCE, 1).add(Attributes.STEP_HEIGHT, 0);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "florist");
	}

	@Override
	protected void registerGoals() {}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	public boolean isInvulnerableTo(DamageSource source) {
		// Damage types that bypass invulnerability always get through.
		if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
			return false;
		// Otherwise only a source whose responsible entity is a creative player can hurt it. A
		// survival player's hit is ignored, while an arrow shot by a creative player counts
		// because getEntity gives the shooter.
		return !(source.getEntity() instanceof Player player && player.isCreative());
	}

	@Override
	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		// The superclass result is discarded, and SUCCESS is returned on both sides. Only the
		// server opens the menu, anchored at the NPC's current block position.
		super.mobInteract(player, hand);
		if (player instanceof ServerPlayer serverPlayer)
			FloristContent.open(serverPlayer, this, blockPosition(), FloristPage.MAIN);
		return InteractionResult.SUCCESS;
	}

	@Override
	public SpawnGroupData finalizeSpawn(
		ServerLevelAccessor world,
		DifficultyInstance difficulty,
		EntitySpawnReason reason,
		SpawnGroupData group
	) {
		SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group);
		setNoGravity(true);
		return result;
	}

	@Override
	protected void tickDeath() {
		// deathTime is incremented before the check, so removal happens on the 20th death tick.
		if (++deathTime >= 20)
			remove(RemovalReason.KILLED);
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", texture());
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// The texture is overwritten only when the key exists, so saves without it keep the
		// default "florist".
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent())
			entityData.set(TEXTURE, input.getStringOr("Texture", ""));
		setPersistenceRequired();
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The one controller loops Idle whatever the entity is doing.
		controllers.add(new LegacyAnimationController<>(this, "movement", 4,
			state -> state.setAndContinue(RawAnimation.begin().thenLoop("Idle"))));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
