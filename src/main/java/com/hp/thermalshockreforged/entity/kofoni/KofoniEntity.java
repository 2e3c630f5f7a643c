/*
 * A stationary, persistent, named NPC mob that refuses many kinds of damage. Right-clicking it
 * opens the kofoni main menu, unless the entity is itself crouching, in which case the click
 * starts a wake sequence. The wake sequence is a bit mask: mobInteract sets bit 19, and each
 * endTick call shifts the mask right once and clears the crouch when bit 0 is shifted out, so the
 * crouch ends on the 20th call. tick and onAddedToLevel queue the end-tick task again while bits
 * remain, which keeps the sequence running across reloads. The mask and the crouch flag are saved,
 * and an older tick-count key is converted on read.
 */
package com.hp.thermalshockreforged.entity.kofoni;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class KofoniEntity extends PathfinderMob implements GeoEntity, ServerEndTickTask {
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(KofoniEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	// Bit mask of pending end-of-tick wake steps; bit 0 is consumed on the next end tick.
	private int wakeSchedule;

	public KofoniEntity(EntityType<? extends KofoniEntity> type, Level level) {
		super(type, level);
		this.xpReward = 0;
		// Shows a translated name permanently above the mob.
		this.setCustomName(Component.translatable("entity.thermal_shock_reforged.kofoni.display_name"));
		this.setCustomNameVisible(true);
		// Together with removeWhenFarAway returning false, this keeps the NPC from despawning.
		this.setPersistenceRequired();
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Zero movement speed and step height, plus full knockback resistance, keep the mob in
		// place.
		return Mob.createMobAttributes()
			.add(Attributes.MAX_HEALTH, 75.0D)
			.add(Attributes.ARMOR, 64.0D)
			.add(Attributes.MOVEMENT_SPEED, 0.0D)
			.add(Attributes.ATTACK_DAMAGE, 0.0D)
			.add(Attributes.FOLLOW_RANGE, 16.0D)
			.add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
			.add(Attributes.STEP_HEIGHT, 0.0D);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Defaults to "kofoni"; a saved "Texture" value replaces it on read.
		builder.define(TEXTURE, "kofoni");
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Any listed projectile, cloud or damage type is refused, and false is returned without
		// applying damage. For example, an arrow's direct entity is refused. Other sources, such
		// as direct melee, reach normal handling.
		return source.getDirectEntity() instanceof AbstractArrow
			|| source.getDirectEntity() instanceof AbstractThrownPotion
			|| source.getDirectEntity() instanceof AreaEffectCloud
			|| source.is(DamageTypes.IN_FIRE)
			|| source.is(DamageTypes.FALL)
			|| source.is(DamageTypes.CACTUS)
			|| source.is(DamageTypes.DROWN)
			|| source.is(DamageTypes.LIGHTNING_BOLT)
			|| source.is(DamageTypes.EXPLOSION)
			|| source.is(DamageTypes.TRIDENT)
			|| source.is(DamageTypes.FALLING_ANVIL)
			|| source.is(DamageTypes.DRAGON_BREATH)
			|| source.is(DamageTypes.WITHER)
			|| source.is(DamageTypes.WITHER_SKULL)
			? false : super.hurtServer(level, source, amount);
	}

	@Override
	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		// The superclass result is ignored; the method always returns SUCCESS.
		super.mobInteract(player, hand);
		if (player instanceof ServerPlayer serverPlayer) {
			// Checks the entity's own crouch state, not the player's.
			if (this.isShiftKeyDown()) {
				this.triggerAnim("procedure", "wake");
				// Sets bit 19 so the crouch clears on the 20th endTick call. The OR keeps any bits
				// already pending, so a second click during a wake leaves the earlier, lower bit
				// in place, and that bit clears the crouch first.
				this.wakeSchedule |= 0x80000;
				ServerEndTickTasks.schedule(serverPlayer.level(), this.getUUID());
				// bitCount reports how many pending completion steps are in the mask.
				ThermalShockReforged.LOGGER.debug("Kofoni wake armed: entity={}, pendingEndTickSlots={}", this.getUUID(), Integer.bitCount(this.wakeSchedule));
			} else {
				// The menu anchor is the NPC's current block position.
				KofoniContent.open(serverPlayer, this, this.blockPosition(), KofoniPage.MAIN);
			}
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData group) {
		var result = super.finalizeSpawn(world, difficulty, reason, group);
		// Gravity is turned off only here, on the finalizeSpawn path.
		this.setNoGravity(true);
		return result;
	}

	@Override
	public void tick() {
		super.tick();
		// Queues the end-tick task on every tick while any wake bit remains.
		if (this.wakeSchedule != 0 && this.level() instanceof ServerLevel server) {
			ServerEndTickTasks.schedule(server, this.getUUID());
		}
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// Queues the task again when the entity joins a level, so a mask read from a save starts
		// counting again.
		if (this.wakeSchedule != 0 && this.level() instanceof ServerLevel server) {
			ServerEndTickTasks.schedule(server, this.getUUID());
		}
	}

	@Override
	public void endTick(ServerLevel server) {
		// When the entity is removed or nothing is pending, the method returns without queuing
		// again, which ends the chain.
		if (this.isRemoved() || this.wakeSchedule == 0) {
			return;
		}
		boolean completed = (this.wakeSchedule & 1) != 0;
		// The unsigned shift fills with zeros, so the mask only shrinks toward 0.
		this.wakeSchedule >>>= 1;
		if (completed) {
			this.setShiftKeyDown(false);
		}
		if (this.wakeSchedule != 0) {
			// Queues another call only while bits remain.
			ServerEndTickTasks.schedule(server, this.getUUID());
		}
	}

	@Override
	protected void tickDeath() {
		// The body is removed on the 20th death tick; xpReward is 0.
		if (++this.deathTime >= 20) {
			this.remove(Entity.RemovalReason.KILLED);
		}
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", this.texture());
		output.putInt("KofoniWakeSchedule", this.wakeSchedule);
		// Saving the crouch state lets a wake that is in progress restore it.
		output.putBoolean("KofoniWakeShifted", this.isShiftKeyDown());
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// Older saves whose persistent data is stored under "ForgeData" have it merged into
		// getPersistentData, but only when no "NeoForgeData" entry exists.
		if (input.read("NeoForgeData", CompoundTag.CODEC).isEmpty()) {
			input.read("ForgeData", CompoundTag.CODEC).ifPresent(this.getPersistentData()::merge);
		}
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			this.entityData.set(TEXTURE, input.getStringOr("Texture", ""));
		}
		// The legacy tick count is clamped to 0 to 20 and becomes the single bit ticks minus 1.
		// For example, 20 becomes 1<<19, the same as a fresh wake, and 1 becomes bit 0, which
		// clears the crouch on the next endTick.
		int legacyTicks = Math.clamp(input.getIntOr("KofoniWakeTicks", 0), 0, 20);
		this.wakeSchedule = input.read("KofoniWakeSchedule", Codec.PASSTHROUGH).isPresent()
			? input.getIntOr("KofoniWakeSchedule", 0) & 0xFFFFF
			: legacyTicks > 0 ? 1 << legacyTicks - 1 : 0;
		if (this.wakeSchedule != 0) {
			// The crouch is restored only when a wake is pending. If the flag is absent, as in
			// legacy saves, it defaults to crouched, so the pending clear has a crouch to undo.
			this.setShiftKeyDown(!input.read("KofoniWakeShifted", Codec.PASSTHROUGH).isPresent() || input.getBooleanOr("KofoniWakeShifted", false));
		}
		// Persistence is applied again on every load.
		this.setPersistenceRequired();
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Plays only when triggered, running "wake" once.
		var procedure = new LegacyAnimationController<KofoniEntity>(this, "procedure", 4, state -> PlayState.STOP)
			.triggerableAnim("wake", RawAnimation.begin().thenPlay("wake"));
		// Loops "sneak" while crouched and "idle2" otherwise, and stops while the procedure
		// controller is playing a triggered animation.
		controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
			? PlayState.STOP
			: state.setAndContinue(RawAnimation.begin().thenLoop(this.isShiftKeyDown() ? "sneak" : "idle2"))));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
