/*
 * A burrowing creature that, when fed a spice item, may start an eighty-tick bury cycle in which
 * it cannot move or attack, absorbs most damage, and scatters loot at the spot where it was fed.
 * mobInteract starts the cycle and the feed cooldown, tick advances both on the server, and the
 * save methods keep them across reloads. Two synced values carry state to clients: the texture
 * name, and a flag mirroring the server-only cooldown. The client uses that flag to show effect
 * particles. Two GeckoLib controllers pick the animations: a triggered "procedure" channel and a
 * "movement" loop that yields to it.
 */
package com.hp.thermalshockreforged.entity.fauna;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;
import com.mojang.serialization.Codec;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public final class WillogradeEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Synced so clients can read the texture name; it defaults to "rolypoly" and is saved under
	 * "Texture".
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(WillogradeEntity.class, EntityDataSerializers.STRING);
	/**
	 * Mirrors feedCooldown > 0 for clients, because feedCooldown itself is only counted on the
	 * server.
	 */
	private static final EntityDataAccessor<Boolean> FEED_COOLDOWN_VISIBLE = SynchedEntityData.defineId(WillogradeEntity.class, EntityDataSerializers.BOOLEAN);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/** Negative means idle; otherwise it counts the ticks of the eighty-tick bury cycle. */
	private int buryAge = -1;
	/** Remaining ticks before the Willograde can be fed again. */
	private int feedCooldown;
	/**
	 * Position captured when feeding starts; the particles, sounds and loot of the cycle all use
	 * it, not the current position.
	 */
	private Vec3 buryOrigin = Vec3.ZERO;
	/**
	 * Dimension id captured with buryOrigin; tick cancels the cycle if the current dimension no
	 * longer matches.
	 */
	private String buryDimension = "";

	public WillogradeEntity(final EntityType<? extends WillogradeEntity> entityType, final Level level) {
		super(entityType, level);
		xpReward = 6;
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MOVEMENT_SPEED, 0.3D)
			.add(Attributes.MAX_HEALTH, 35.0D)
			.add(Attributes.ARMOR, 12.0D)
			.add(Attributes.ATTACK_DAMAGE, 10.0D)
			.add(Attributes.FOLLOW_RANGE, 16.0D)
			.add(Attributes.STEP_HEIGHT, 0.6D)
			.add(Attributes.ATTACK_KNOCKBACK, 0.6D);
	}

	@Override
	protected void defineSynchedData(final SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "rolypoly");
		builder.define(FEED_COOLDOWN_VISIBLE, false);
	}

	/** Supplies the synced texture name. */
	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(final String texture) {
		entityData.set(TEXTURE, texture);
	}

	/** Triggers the named animation on the procedure controller. */
	public void setAnimation(final String animation) {
		triggerAnim("procedure", animation);
	}

	@Override
	protected void registerGoals() {
		goalSelector.addGoal(1, new FaunaMeleeGoal(this, -1.0D));
		goalSelector.addGoal(2, new RandomStrollGoal(this, 0.7D));
		targetSelector.addGoal(3, new HurtByTargetGoal(this));
		goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		goalSelector.addGoal(5, new LeapAtTargetGoal(this, 0.5F));
	}

	@Override
	public InteractionResult mobInteract(final Player player, final InteractionHand hand) {
		ItemStack held = player.getMainHandItem();
		// Non-spice items, and spice offered during the cooldown, fall through to the default
		// interaction.
		if (!held.is(FaunaEntities.item("adamantine_spice")) || feedCooldown > 0) return super.mobInteract(player, hand);
		// The spice is eaten whenever the check above passes, but only half of the feedings start
		// the cooldown and the bury cycle.
		if (!level().isClientSide()) {
			held.shrink(1);
			level().playSound(null, blockPosition(), SoundEvents.GENERIC_EAT.value(), SoundSource.NEUTRAL, 1.0F, 1.0F);
			level().levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, blockPosition(), Block.getId(FaunaEntities.block("adamantine_spice_block").defaultBlockState()));
			if (random.nextDouble() < 0.5D) {
				feedCooldown = 90;
				entityData.set(FEED_COOLDOWN_VISIBLE, true);
				ThermalShockReforged.LOGGER.debug("Willograde feeding cooldown started: entity={}, position={}, remaining={}",
					getUUID(), position(), feedCooldown);
				// Setting buryAge to 0 arms the cycle; tick increments it before checking
				// buried(), so the first processed tick sees 1.
				buryAge = 0;
				buryOrigin = position();
				buryDimension = level().dimension().identifier().toString();
				getNavigation().stop();
				setAnimation("bury");
			}
		}
		return InteractionResult.SUCCESS;
	}

	private boolean buried() {
		// True for ages 0 through 79; both -1 (idle) and 80 (finished) count as not buried.
		return buryAge >= 0 && buryAge < 80;
	}

	@Override
	protected boolean isImmobile() {
		return buried() || super.isImmobile();
	}

	@Override
	public boolean doHurtTarget(final ServerLevel level, final Entity target) {
		return !buried() && super.doHurtTarget(level, target);
	}

	@Override
	protected float getDamageAfterMagicAbsorb(final DamageSource source, final float damage) {
		// While buried, all damage is cancelled unless the source carries a bypass tag; such
		// sources fall through to normal handling.
		if (buried() && !source.is(DamageTypeTags.BYPASSES_EFFECTS) && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
			// Records the whole amount as a mob-effect reduction in the current damage container,
			// so it is accounted for like resistance.
			damageContainers.peek().setReduction(DamageContainer.Reduction.MOB_EFFECTS, damage);
			// The stat is counted in tenths, e.g. 4.25 resisted damage awards 43; zero and extreme
			// values award nothing.
			if (damage > 0.0F && damage < 3.4028235E37F && source.getEntity() instanceof ServerPlayer player) player.awardStat(Stats.DAMAGE_DEALT_RESISTED, Math.round(damage * 10.0F));
			return 0.0F;
		}
		return super.getDamageAfterMagicAbsorb(source, damage);
	}

	@Override
	protected Vec3 getPassengerAttachmentPoint(final Entity passenger, final EntityDimensions dimensions, final float scale) {
		// Example: with a height of 1.0 the rider sits at 0.75 + 0.4 = 1.15 above the origin.
		return new Vec3(0.0D, dimensions.height() * 0.75D + 0.4D, 0.0D);
	}

	@Override
	public void tick() {
		super.tick();
		// The cooldown and the bury cycle are counted on the server only; clients learn of them
		// through the synced flag and the triggered animation.
		if (level().isClientSide() || !isAlive()) return;
		// The post-decrement compares the old value minus one, so the flag clears on the tick the
		// cooldown goes from 1 to 0; starting from 90, that is 90 ticks later.
		if (feedCooldown > 0 && (feedCooldown-- - 1) == 0) entityData.set(FEED_COOLDOWN_VISIBLE, false);
		if (buryAge < 0) return;
		if (!buryDimension.equals(level().dimension().identifier().toString())) {
			buryAge = -1;
			return;
		}
		buryAge += 1;
		// Movement input and horizontal velocity are zeroed every buried tick, so the mob stays
		// put while vertical motion such as falling continues.
		if (buried()) {
			getNavigation().stop();
			setXxa(0.0F);
			setZza(0.0F);
			setYya(0.0F);
			setDeltaMovement(0.0D, getDeltaMovement().y, 0.0D);
		}
		BlockPos buriedPos = BlockPos.containing(buryOrigin);
		// Fires on the even ages 22, 24, …, 40, giving ten bursts that use the block beneath the
		// buried position.
		if (buryAge >= 22 && buryAge <= 40 && (buryAge - 22) % 2 == 0) {
			// Event 2001 plays the host block's break sound as well as its break particles.
			level().levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, buriedPos, Block.getId(level().getBlockState(buriedPos.below())));
			level().playSound(null, buriedPos, SoundEvents.GRAVEL_BREAK, SoundSource.NEUTRAL, 1.0F, 1.0F);
		}
		// Rolls the muck loot table once per tick for ages 22 through 41, so one cycle spawns up
		// to twenty rolls of drops at the origin.
		if (buryAge >= 22 && buryAge <= 41 && level() instanceof ServerLevel server) {
			LootTable loot = server.getServer().reloadableRegistries().getLootTable(
					ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "blocks/muck_loot")));
			LootParams params = new LootParams.Builder(server).withParameter(LootContextParams.ORIGIN, buryOrigin).create(LootContextParamSets.COMMAND);
			for (ItemStack stack : loot.getRandomItems(params)) {
				ItemEntity item = new ItemEntity(server, buryOrigin.x, buryOrigin.y, buryOrigin.z, stack);
				item.setDefaultPickUpDelay();
				server.addFreshEntity(item);
			}
		}
		if (buryAge == 62) {
			level().playSound(null, buriedPos, SoundEvents.GRAVEL_PLACE, SoundSource.NEUTRAL, 1.0F, 1.0F);
			level().playSound(null, buriedPos, SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 1.0F, 1.0F);
		}
		// At 80 the cycle ends and age returns to -1, which stops all of the tick work above.
		if (buryAge >= 80) buryAge = -1;
	}

	@Override
	protected void tickEffects() {
		// While the synced cooldown flag is set, the client ticks each active effect itself and
		// emits its own particles in place of the default effect handling.
		if (level().isClientSide() && entityData.get(FEED_COOLDOWN_VISIBLE)) {
			for (MobEffectInstance effect : new ArrayList<>(getActiveEffects())) effect.tickClient();
			// Show effect particles while the feeding cooldown is visible, sparser when invisible.
			if (isInvisible() ? random.nextInt(15) == 0 : random.nextBoolean()) LegacyEffectParticles.emit(this, -1, 2);
		} else {
			super.tickEffects();
		}
	}

	@Override
	public void addAdditionalSaveData(final ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", texture());
		output.putInt("BuryAge", buryAge);
		output.putInt("FeedCooldown", feedCooldown);
		output.putDouble("BuryX", buryOrigin.x);
		output.putDouble("BuryY", buryOrigin.y);
		output.putDouble("BuryZ", buryOrigin.z);
		output.putString("BuryDimension", buryDimension);
	}

	@Override
	public void readAdditionalSaveData(final ValueInput input) {
		super.readAdditionalSaveData(input);
		// The texture is only overwritten when the key exists, so entities saved without it keep
		// the default.
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
		// A missing key means no cycle was running; a saved mid-cycle age resumes from that point,
		// using the saved origin and dimension.
		buryAge = input.read("BuryAge", Codec.PASSTHROUGH).isPresent() ? input.getIntOr("BuryAge", 0) : -1;
		// Negative saved values are clamped to 0, and the flag is rebuilt from the result so
		// clients match the loaded cooldown.
		feedCooldown = Math.max(0, input.getIntOr("FeedCooldown", 0));
		entityData.set(FEED_COOLDOWN_VISIBLE, feedCooldown > 0);
		buryOrigin = new Vec3(input.getDoubleOr("BuryX", 0.0D), input.getDoubleOr("BuryY", 0.0D), input.getDoubleOr("BuryZ", 0.0D));
		buryDimension = input.getStringOr("BuryDimension", "");
		ThermalShockReforged.LOGGER.debug("Willograde state loaded: entity={}, buryAge={}, feedCooldown={}, animation=default",
			getUUID(), buryAge, feedCooldown);
	}

	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
		// This controller always answers STOP on its own, so it only plays animations started
		// through triggerAnim.
		LegacyAnimationController<WillogradeEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
		for (String name : new String[] {"walk", "idle", "rolling", "bury"}) procedure.triggerableAnim(name, RawAnimation.begin().thenPlay(name));
		controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
			// Movement animations pause whenever a triggered animation such as "bury" is playing.
			if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
			// Rolling needs motion while ridden or aggressive; walking needs the mob to be neither
			// ridden nor aggressive and either moving or swinging its limbs by at least 0.15;
			// anything else idles, e.g. a ridden mob standing still.
			return state.setAndContinue(RawAnimation.begin().thenLoop(
				state.isMoving() && (isVehicle() || isAggressive()) ? "rolling"
					: !isVehicle() && !isAggressive() && (state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? "walk" : "idle"));
		}));
		// The procedure controller is registered after movement, so animations it triggers take
		// effect over the movement loop.
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
