/*
 * Applies the armor set bonuses on the server side, driven from player tick, fall, death, clone
 * and server tick handlers. The per-tick bonuses need a zenith-tagged item in the head or feet
 * slot plus a complete set as checked by wearing. They re-add short potion effects every tick
 * rather than keeping them. The carborundum set lowers gravity through a transient attribute
 * modifier plus a countdown in the player's persistent data, so the modifier outlasts the set for
 * a few ticks and can carry over a non-death clone; clear removes both together. award grants
 * every remaining criterion of an advancement at once.
 */
package com.hp.thermalshockreforged.content.armor;

import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredItem;

final class ArmorSetEvents {
	/**
	 * Key in the player's persistent data holding how many more ticks the reduced gravity applies.
	 */
	private static final String REMAINING = "thermal_shock_reforged_carborundum_gravity_ticks";
	private static final Identifier GRAVITY = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "carborundum_set_gravity");
	private static final Identifier AQERON = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "aqeron");
	private static final Identifier ADVANCEMENT = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "carborundum_get");
	private static final TagKey<Item> ZENITH = ItemTags.create(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "zenith"));
	private static final TagKey<Item> RUBY_WEAPONS = ItemTags.create(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ruby"));
	private static final TagKey<Item> WEAPONS = ItemTags.create(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "weapon"));
	private static final Identifier ZENITH_ADVANCEMENT = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "zenith_get");

	static void tick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		// Effects, modifiers and advancements are handled only on the server; a dead player loses
		// the gravity state at once.
		if (player.level().isClientSide()) {
			return;
		}
		if (!player.isAlive()) {
			clear(player);
			return;
		}

		// A zenith-tagged piece on head or feet unlocks every bonus below; without it none
		// applies, not even the diving helmet's.
		boolean eligible = player.getItemBySlot(EquipmentSlot.HEAD).is(ZENITH)
			|| player.getItemBySlot(EquipmentSlot.FEET).is(ZENITH);
		if (eligible && player.getItemBySlot(EquipmentSlot.HEAD).is(ArmorContent.CORRIAL_DIVING_HELMET.get())) {
			// Effects are re-added every tick with durations of 20 or 60 ticks, so they stay
			// active while the condition holds and run out shortly after it stops; particles are
			// hidden.
			player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 60, 0, true, false));
		}
		if (eligible && wearing(player, ArmorContent.RUBY)) {
			player.addEffect(new MobEffectInstance(MobEffects.HASTE, 20, 0, true, false));
		}
		if (eligible && wearing(player, ArmorContent.RUBY_ZENITH)) {
			// Amplifier 1 gives Haste II, one level above the plain ruby set.
			player.addEffect(new MobEffectInstance(MobEffects.HASTE, 20, 1, true, false));
			award(player, ZENITH_ADVANCEMENT);
		}
		if (eligible && wearing(player, ArmorContent.BLOOD_ZENITH)) {
			player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 20, 0, false, false));
			award(player, ZENITH_ADVANCEMENT);
		}
		if (eligible && wearing(player, ArmorContent.BLOOD)) {
			player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 20, 0, false, false));
			// The blood set slows its own wearer (Slowness II) while the main hand holds a
			// weapon-tagged item.
			if (player.getMainHandItem().is(WEAPONS)) {
				player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 20, 1, false, false));
			}
		}

		// Reduced gravity needs the full carborundum set and applies anywhere except the aqeron
		// dimension.
		boolean carbon = eligible
			&& wearing(player, ArmorContent.CARBORUNDUM)
			&& !player.level().dimension().identifier().equals(AQERON);
		// While the condition holds the countdown resets to 10; afterwards it drops by one per
		// tick, floored at 0. Example: leaving the set with 10 stored gives 9, 8 … 1 over the next
		// nine ticks, keeping the modifier, and on the tenth tick it reaches 0 and clear runs.
		int remaining = carbon ? 10 : Math.max(0, player.getPersistentData().getIntOr(REMAINING, 0) - 1);
		AttributeInstance gravity = player.getAttribute(Attributes.GRAVITY);
		if (remaining > 0) {
			player.getPersistentData().putInt(REMAINING, remaining);
			// The modifier is transient, so it is not saved with the entity; the hasModifier check
			// avoids re-adding it every tick, and the stored countdown lets it be re-added on a
			// fresh player entity.
			if (gravity != null && !gravity.hasModifier(GRAVITY)) {
				gravity.addOrUpdateTransientModifier(new AttributeModifier(GRAVITY, -0.06, AttributeModifier.Operation.ADD_VALUE));
			}
		} else {
			clear(player);
		}
		if (carbon) {
			award(player, ADVANCEMENT);
		}
	}

	/**
	 * Completes the advancement in one call by granting each missing criterion; does nothing for
	 * unknown ids, non-server players or advancements already done.
	 */
	private static void award(Player player, Identifier id) {
		if (player instanceof ServerPlayer serverPlayer) {
			AdvancementHolder advancement = serverPlayer.level().getServer().getAdvancements().get(id);
			if (advancement != null) {
				AdvancementProgress progress = serverPlayer.getAdvancements().getOrStartProgress(advancement);
				if (!progress.isDone()) {
					for (String criterion : progress.getRemainingCriteria()) {
						serverPlayer.getAdvancements().award(advancement, criterion);
					}
				}
			}
		}
	}

	/**
	 * True only when each listed piece sits in the slot of its own armor type; an empty list
	 * counts as worn.
	 */
	private static boolean wearing(Player player, List<DeferredItem<GeoSetArmorItem>> armor) {
		for (DeferredItem<GeoSetArmorItem> entry : armor) {
			GeoSetArmorItem item = entry.get();
			if (!player.getItemBySlot(item.getType().getSlot()).is(item)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Cancels the fall event for a player in the full carborundum set, without the zenith and
	 * dimension checks used for gravity.
	 */
	static void fall(LivingFallEvent event) {
		if (event.getEntity() instanceof Player player && wearing(player, ArmorContent.CARBORUNDUM)) {
			event.setCanceled(true);
		}
	}

	/**
	 * Once per 20 server ticks, if any online player is a living, sneaking, zenith-eligible sentry
	 * wearer or passes FabricatedArmorEvents.silencedSet, every living entity in all levels gets
	 * Glowing for 21 ticks; the one-tick overlap keeps the glow continuous between runs.
	 */
	static void serverTick(ServerTickEvent.Post event) {
		if (event.getServer().getTickCount() % 20 != 0) {
			return;
		}

		FeatureFlagSet features = null;
		for (Player player : event.getServer().getPlayerList().getPlayers()) {
			boolean eligible = player.getItemBySlot(EquipmentSlot.HEAD).is(ZENITH)
				|| player.getItemBySlot(EquipmentSlot.FEET).is(ZENITH);
			if ((eligible && player.isAlive() && player.isShiftKeyDown() && wearing(player, ArmorContent.SENTRY))
				|| FabricatedArmorEvents.silencedSet(player)) {
				// Feature flags come from the first matching player's level and decide which
				// entity types are targeted.
				features = player.level().enabledFeatures();
				break;
			}
		}
		if (features == null) {
			return;
		}

		// Targets from all levels are collected before any effect is applied.
		List<LivingEntity> targets = new ArrayList<>();
		for (ServerLevel level : event.getServer().getAllLevels()) {
			for (Entity entity : level.getAllEntities()) {
				if (entity instanceof LivingEntity living && entity.isAlive() && entity.getType().isEnabled(features)) {
					targets.add(living);
				}
			}
		}
		for (LivingEntity target : targets) {
			target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 21, 1, false, true));
		}
	}

	/**
	 * Removes the countdown and the gravity modifier together; callable when neither is present.
	 */
	private static void clear(Player player) {
		player.getPersistentData().remove(REMAINING);
		AttributeInstance gravity = player.getAttribute(Attributes.GRAVITY);
		if (gravity != null) {
			gravity.removeModifier(GRAVITY);
		}
	}

	/**
	 * Clears a dying player's gravity state; separately, a killer in the full ruby zenith set
	 * holding a ruby-tagged item gets Regeneration II for 60 ticks and a sound plays at the
	 * victim's position.
	 */
	static void death(LivingDeathEvent event) {
		if (event.getEntity() instanceof Player player && !player.level().isClientSide()) {
			clear(player);
		}
		if (!event.getEntity().level().isClientSide() && event.getSource().getEntity() instanceof Player attacker
			&& wearing(attacker, ArmorContent.RUBY_ZENITH) && attacker.getMainHandItem().is(RUBY_WEAPONS)) {
			attacker.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 1));
			event.getEntity().level().playSound(null, event.getEntity().blockPosition(), SoundEvents.GLOW_ITEM_FRAME_ADD_ITEM, SoundSource.NEUTRAL, 1f, 3f);
		}
	}

	/**
	 * A death respawn starts without gravity state; other clones copy a positive countdown so the
	 * next tick re-adds the modifier to the new entity.
	 */
	static void clonePlayer(PlayerEvent.Clone event) {
		if (event.isWasDeath()) {
			clear(event.getOriginal());
			clear(event.getEntity());
			return;
		}
		int remaining = event.getOriginal().getPersistentData().getIntOr(REMAINING, 0);
		if (remaining > 0) {
			event.getEntity().getPersistentData().putInt(REMAINING, remaining);
		}
	}
}
