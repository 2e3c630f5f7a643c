/*
 * Stationary, persistent NPC that players talk to through dialogue pages. A main-hand click on the
 * server reads the contact count from QoProgressData for the server level and picks an intro page
 * from it. After QoContent.open succeeds, it advances that count, hands out the ice artifact on
 * the fifth contact and may open a second page for certain held materials. hurtServer drops a
 * fixed set of damage sources through ignores, and baseTick fires the idle animation that
 * registerControllers wires up. The texture name is synced data and, with the idle cooldown, is
 * written to and restored from save data.
 */
package com.hp.thermalshockreforged.entity.qo;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class DefectorMachinistEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Synced to clients so they can read the texture name; it defaults to qo and is saved under
	 * the Texture key.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
			DefectorMachinistEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Server-only countdown in ticks that spaces out server idle triggers; 0 allows a roll, and
	 * loaded values are clamped to 0..120.
	 */
	private int idleCooldown;

	public DefectorMachinistEntity(EntityType<? extends DefectorMachinistEntity> type, Level level) {
		super(type, level);
		// No experience on death, the translatable name is always shown, and persistence keeps the
		// NPC from despawning.
		this.xpReward = 0;
		this.setCustomName(Component.translatable("entity.thermal_shock_reforged.defector_machinist.display_name"));
		this.setCustomNameVisible(true);
		this.setPersistenceRequired();
	}

	/**
	 * Zero movement speed and full knockback resistance keep the NPC where it stands; QoContent
	 * registers this set through its attribute listener.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MAX_HEALTH, 75.0)
				.add(Attributes.ARMOR, 64.0)
				.add(Attributes.MOVEMENT_SPEED, 0.0)
				.add(Attributes.ATTACK_DAMAGE, 0.0)
				.add(Attributes.FOLLOW_RANGE, 16.0)
				.add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
				.add(Attributes.STEP_HEIGHT, 0.0);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "qo");
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	/**
	 * Tests the direct entity, so an arrow is ignored even when a player shot it, while a player's
	 * melee hit passes; the rest are matched by damage type.
	 */
	static boolean ignores(DamageSource source) {
		return source.getDirectEntity() instanceof AbstractArrow
				|| source.getDirectEntity() instanceof AbstractThrownPotion
				|| source.getDirectEntity() instanceof AreaEffectCloud
				|| source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS)
				|| source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT)
				|| source.is(DamageTypes.EXPLOSION) || source.is(DamageTypes.TRIDENT)
				|| source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.DRAGON_BREATH)
				|| source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL);
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Short-circuits for ignored sources, so super never runs; a fall returns false at once,
		// while a sword swing goes on to super.
		return !ignores(source) && super.hurtServer(level, source, amount);
	}

	@Override
	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		// Super is still called, but its result is not used.
		super.mobInteract(player, hand);
		// Off-hand clicks, client calls and dead NPCs skip the dialogue but still return SUCCESS.
		if (hand == InteractionHand.MAIN_HAND && player instanceof ServerPlayer server && isAlive()) {
			// Progress only advances once the page has actually opened.
			var progress = QoProgressData.get(server.level());
			double contacts = progress.contacts();
			// Maps contacts 0 to 4 onto INTRO_1 to INTRO_5 and anything else onto EXHAUST; for
			// example, 2 gives INTRO_3 and 9 gives EXHAUST.
			QoPage page = contacts == 0 ? QoPage.INTRO_1 : contacts == 1 ? QoPage.INTRO_2
					: contacts == 2 ? QoPage.INTRO_3 : contacts == 3 ? QoPage.INTRO_4 : contacts == 4 ? QoPage.INTRO_5
							: QoPage.EXHAUST;
			if (QoContent.open(server, this, blockPosition(), page)) {
				progress.advance();
				// Uses the count read before advance, so the artifact comes only with INTRO_5.
				if (contacts == 4) {
					QoContent.give(server, new ItemStack(QoContent.ICE_ARTIFACT.get()));
				}
				// Reads the count again after advance instead of using contacts, so the held-item
				// page can follow the same visit that showed INTRO_5 if the count then exceeds 4.
				if (progress.contacts() > 4) {
					ItemStack held = server.getMainHandItem();
					QoPage heldPage = null;
					// The first matching material wins; stratus alloy counts only while
					// uneasy_alliance_1 is not done, and its page starts the stratus exchange
					// handled in QoMenu.
					if (held.is(MaterialContent.items().get("phobotite").get())) {
						heldPage = QoPage.PHOBOTITE;
					} else if (held.is(MaterialContent.items().get("cryonic_energy").get())) {
						heldPage = QoPage.CRYO_ENERGY;
					} else if (held.is(MaterialContent.items().get("neural_chip").get())) {
						heldPage = QoPage.NEURAL_CHIP;
					} else if (held.is(MaterialContent.items().get("cryonic_alloy").get())) {
						heldPage = QoPage.CRYO_ALLOY;
					} else if (held.is(MaterialContent.items().get("frigid_altar_key").get())) {
						heldPage = QoPage.ALTAR_KEY;
					} else if (held.is(MaterialContent.items().get("stellar_scrap").get())) {
						heldPage = QoPage.STELLAR_SCRAP;
					} else if (held.is(MaterialContent.items().get("stratus_alloy").get())
							&& !QoMenu.completed(server, "uneasy_alliance_1")) {
						heldPage = QoPage.STRATUS_1;
					}
					if (heldPage != null) {
						// This extra held-item dialogue opens after the base page, not instead of it.
						boolean opened = QoContent.open(server, this, blockPosition(), heldPage);
						ThermalShockReforged.LOGGER.debug(
								"Qo held-item dialogue opened: player={}, npc={}, contacts={}, base={}, held={}, success={}",
								server.getUUID(), getUUID(), contacts, page, heldPage, opened);
					}
				}
			}
		}
		// The interaction is always consumed.
		return InteractionResult.SUCCESS;
	}

	@Override
	public void baseTick() {
		super.baseTick();
		// Clients roll their own idle animation locally.
		if (level().isClientSide()) {
			// About a 1-in-200 chance per tick, with no cooldown on the client.
			if (random.nextDouble() < 0.005) {
				this.triggerAnim("procedure", "idlejunkyard2");
				ThermalShockReforged.LOGGER.debug("Qo local idle animation triggered: npc={}, clientTick={}",
						getUUID(), tickCount);
			}
			return;
		}

		if (!level().isClientSide() && idleCooldown > 0) {
			idleCooldown--;
		}

		// Server-side idle roll, limited by the cooldown.
		if (!level().isClientSide() && idleCooldown == 0 && random.nextDouble() < 0.005) {
			// Blocks further server rolls for at least 120 ticks; for example, a trigger at tick
			// 1000 counts down to 0 at tick 1120, where the next roll can happen.
			idleCooldown = 120;
			this.triggerAnim("procedure", "idlejunkyard2");
		}
	}

	@Override
	protected void tickDeath() {
		// Replaces the default death handling: deathTime rises by one per call, and the NPC is
		// removed as KILLED on the twentieth call.
		if (++this.deathTime >= 20) {
			this.remove(RemovalReason.KILLED);
		}
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putString("Texture", this.texture());
		output.putInt("QoIdleCooldown", this.idleCooldown);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// Texture is overwritten only when the key exists, so saves without it keep the default
		// qo.
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
			this.entityData.set(TEXTURE, input.getStringOr("Texture", ""));
		}
		// Clamp the stored cooldown to the 120-tick range.
		idleCooldown = Math.clamp(input.getIntOr("QoIdleCooldown", 0), 0, 120);
		this.setPersistenceRequired();
	}

	/**
	 * The procedure controller's predicate always returns STOP, so it plays only what triggerAnim
	 * starts; its name and animation key must match the strings baseTick passes.
	 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The base loop stops while the triggered idle animation plays.
		var procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
				.triggerableAnim("idlejunkyard2", RawAnimation.begin().thenPlay("idlejunkyard2"));
		controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
				? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("idlejunkyard"))));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
