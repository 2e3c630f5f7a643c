/*
 * Keeps short-lived per-entity states in the entity's persistent data, on the server only: two
 * no-melee leases, a bonus to entity interaction range and a movement-speed modifier. Callers
 * refresh a state on each tick it should hold, and each refresh stamps the current game time.
 * tick() leaves a state alone in the game tick of its last refresh and counts it down or removes
 * it after that, so a state fades a few ticks after refreshes stop. The attack and interact
 * handlers cancel events while either no-melee counter is positive. join() re-adds the transient
 * modifiers after loading and clamps the stored counters.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class HeldWeaponState {
	/**
	 * Each *_REMAINING key holds a count of ticks left and its *_CREATED key holds the game time
	 * of the last refresh; tick() compares the two keys to decide whether to count down.
	 */
	private static final String REMAINING = "thermal_shock_reforged:no_melee_remaining";
	private static final String CREATED = "thermal_shock_reforged:no_melee_created";
	private static final String SPEAR_REMAINING = "thermal_shock_reforged:spear_no_melee_remaining";
	private static final String SPEAR_CREATED = "thermal_shock_reforged:spear_no_melee_created";
	/**
	 * Only ever removed, by clearLegacyModifier; nothing here adds it.
	 */
	private static final Identifier MODIFIER = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "held_no_melee");
	private static final String REACH_REMAINING = "thermal_shock_reforged:held_reach_remaining";
	private static final String REACH_CREATED = "thermal_shock_reforged:held_reach_created";
	private static final String REACH_CURRENT = "thermal_shock_reforged:held_reach_current";
	private static final String REACH_HIDDEN = "thermal_shock_reforged:held_reach_hidden";
	private static final String REACH_HIDDEN_REMAINING = "thermal_shock_reforged:held_reach_hidden_remaining";
	private static final Identifier REACH_MODIFIER = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "held_reach");
	private static final String ZOOM_REMAINING = "thermal_shock_reforged:magnetic_zoom_remaining";
	private static final String ZOOM_CREATED = "thermal_shock_reforged:magnetic_zoom_created";
	private static final Identifier ZOOM_MODIFIER = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "magnetic_zoom");

	private HeldWeaponState() {
	}

	/**
	 * ADD_MULTIPLIED_TOTAL with -1 multiplies the total speed by (1 + -1), so movement speed is 0
	 * while this holds. The counter is always 1, and tick() removes the state on the first tick
	 * whose game time differs from the stamp.
	 */
	public static void refreshMagneticZoom(final LivingEntity entity) {
		if (entity.level().isClientSide()) {
			return;
		}
		var movementSpeed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
		if (movementSpeed == null) {
			return;
		}
		if (!movementSpeed.hasModifier(ZOOM_MODIFIER)) {
			movementSpeed.addTransientModifier(new AttributeModifier(ZOOM_MODIFIER, -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
		}
		entity.getPersistentData().putInt(ZOOM_REMAINING, 1);
		entity.getPersistentData().putLong(ZOOM_CREATED, entity.level().getGameTime());
	}

	/**
	 * Holds a current bonus and at most one hidden bonus, each with its own tick count. A count of
	 * 3 means the bonus lasts through three ticks with no refresh.
	 */
	public static void refreshReach(final LivingEntity entity, final int bonus) {
		if (entity.level().isClientSide()) {
			return;
		}
		var range = entity.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
		if (range == null) {
			return;
		}
		var persistent = entity.getPersistentData();
		var current = persistent.getIntOr(REACH_CURRENT, 0);
		var remaining = persistent.getIntOr(REACH_REMAINING, 0);
		// A larger bonus takes over and keeps the previous one hidden for later restoration.
		if (current <= 0) {
			current = bonus;
			remaining = 3;
		} else if (bonus > current) {
			persistent.putInt(REACH_HIDDEN, current);
			persistent.putInt(REACH_HIDDEN_REMAINING, remaining);
			current = bonus;
			remaining = 3;
		} else if (bonus == current) {
			remaining = 3;
		} else if (remaining < 3) {
			persistent.putInt(REACH_HIDDEN, bonus);
			persistent.putInt(REACH_HIDDEN_REMAINING, 3);
		}
		// The modifier is rebuilt only when the amount changes, so repeated refreshes with the
		// same bonus leave the attribute untouched.
		var modifier = range.getModifier(REACH_MODIFIER);
		if (modifier == null || modifier.amount() != current) {
			range.removeModifier(REACH_MODIFIER);
			range.addTransientModifier(new AttributeModifier(REACH_MODIFIER, current, AttributeModifier.Operation.ADD_VALUE));
		}
		persistent.putInt(REACH_CURRENT, current);
		persistent.putInt(REACH_REMAINING, remaining);
		entity.getPersistentData().putLong(REACH_CREATED, entity.level().getGameTime());
	}

	public static void refreshNoMelee(final LivingEntity entity) {
		refreshNoMelee(entity, 1, 40);
	}

	/**
	 * maximum only picks the key set: 20 uses the spear counter and any other value uses the
	 * regular one. The count never shrinks on refresh, and ticks is clamped to 1..3. The
	 * one-argument overload passes 1, so that lease ends on the first tick after its last refresh.
	 */
	public static void refreshNoMelee(final LivingEntity entity, final int ticks, final int maximum) {
		if (entity.level().isClientSide()) {
			return;
		}
		var persistent = entity.getPersistentData();
		var remainingKey = maximum == 20 ? SPEAR_REMAINING : REMAINING;
		var createdKey = maximum == 20 ? SPEAR_CREATED : CREATED;
		var remaining = Math.max(persistent.getIntOr(remainingKey, 0), Math.clamp(ticks, 1, 3));
		persistent.putInt(remainingKey, remaining);
		persistent.putLong(createdKey, entity.level().getGameTime());
	}

	/**
	 * Reads the counters only, so it gives the same answer on client and server, although they are
	 * written only on the server.
	 */
	public static boolean blocksMelee(final LivingEntity entity) {
		var data = entity.getPersistentData();
		return data.getIntOr(REMAINING, 0) > 0 || data.getIntOr(SPEAR_REMAINING, 0) > 0;
	}

	public static void attack(final AttackEntityEvent event) {
		if (!event.getEntity().level().isClientSide() && blocksMelee(event.getEntity())) {
			event.setCanceled(true);
		}
	}

	/**
	 * Sets the result to PASS before cancelling, so the interaction is refused rather than
	 * reported as handled.
	 */
	public static void interact(final PlayerInteractEvent.EntityInteract event) {
		if (!event.getEntity().level().isClientSide() && blocksMelee(event.getEntity())) {
			event.setCancellationResult(InteractionResult.PASS);
			event.setCanceled(true);
		}
	}

	public static void interactSpecific(final PlayerInteractEvent.EntityInteractSpecific event) {
		if (!event.getEntity().level().isClientSide() && blocksMelee(event.getEntity())) {
			event.setCancellationResult(InteractionResult.PASS);
			event.setCanceled(true);
		}
	}

	private static void clearLegacyModifier(final LivingEntity entity) {
		var range = entity.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
		if (range != null && range.hasModifier(MODIFIER)) {
			range.removeModifier(MODIFIER);
			ThermalShockReforged.LOGGER.debug("Removed legacy held weapon interaction modifier: entity={}", entity.getUUID());
		}
	}

	/**
	 * Must run each server tick for the leases to expire; without it the counters and modifiers
	 * would stay in place.
	 */
	public static void tick(final EntityTickEvent.Post event) {
		if (!(event.getEntity() instanceof LivingEntity entity) || entity.level().isClientSide()) {
			return;
		}
		var data = entity.getPersistentData();
		// Entities with no lease exit early; players still get the legacy cleanup.
		if (!data.contains(REMAINING) && !data.contains(SPEAR_REMAINING) && !data.contains(REACH_REMAINING) && !data.contains(ZOOM_REMAINING)) {
			if (entity instanceof Player) {
				clearLegacyModifier(entity);
			}
			return;
		}
		clearLegacyModifier(entity);

		// Each state only counts down once the game time has moved past its last refresh.
		if (data.contains(ZOOM_REMAINING) && (!entity.isAlive() || data.getLongOr(ZOOM_CREATED, 0L) != entity.level().getGameTime())) {
			// The speed state has no countdown: it is dropped on the first tick without a refresh,
			// or at once if the entity is dead.
			var movementSpeed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
			if (movementSpeed != null) {
				movementSpeed.removeModifier(ZOOM_MODIFIER);
			}
			data.remove(ZOOM_REMAINING);
			data.remove(ZOOM_CREATED);
		}

		if (data.contains(REACH_REMAINING) && (!entity.isAlive() || data.getLongOr(REACH_CREATED, 0L) != entity.level().getGameTime())) {
			var range = entity.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
			// The hidden count runs down in step with the current one, so a hidden bonus that was
			// set with fewer ticks left than the current one expires unused.
			var hiddenRemaining = data.getIntOr(REACH_HIDDEN_REMAINING, 0);
			if (hiddenRemaining > 0 && entity.isAlive()) {
				data.putInt(REACH_HIDDEN_REMAINING, hiddenRemaining - 1);
			}
			var remaining = entity.isAlive() ? data.getIntOr(REACH_REMAINING, 0) - 1 : 0;
			if (remaining > 0) {
				data.putInt(REACH_REMAINING, remaining);
			} else if (data.getIntOr(REACH_HIDDEN_REMAINING, 0) > 0) {
				var hidden = data.getIntOr(REACH_HIDDEN, 0);
				hiddenRemaining = data.getIntOr(REACH_HIDDEN_REMAINING, 0);
				if (hiddenRemaining > 0 && entity.isAlive()) {
					data.putInt(REACH_CURRENT, hidden);
					data.putInt(REACH_REMAINING, hiddenRemaining);
					data.remove(REACH_HIDDEN);
					data.remove(REACH_HIDDEN_REMAINING);
					if (range != null) {
						range.removeModifier(REACH_MODIFIER);
						range.addTransientModifier(new AttributeModifier(REACH_MODIFIER, hidden, AttributeModifier.Operation.ADD_VALUE));
					}
				} else {
					data.remove(REACH_REMAINING);
					data.remove(REACH_CURRENT);
					data.remove(REACH_HIDDEN);
					data.remove(REACH_HIDDEN_REMAINING);
					if (range != null) {
						range.removeModifier(REACH_MODIFIER);
					}
				}
			} else {
				if (range != null) {
					range.removeModifier(REACH_MODIFIER);
				}
				data.remove(REACH_REMAINING);
				data.remove(REACH_CURRENT);
			}
			// Removing the stamp makes the next tick read 0, which differs from the game time, so
			// the countdown continues each tick until a refresh stamps it again.
			data.remove(REACH_CREATED);
		}

		if (data.contains(REMAINING) && (!entity.isAlive() || data.getLongOr(CREATED, 0L) != entity.level().getGameTime())) {
			// Example: refreshNoMelee(entity) leaves 1, so the first later tick reaches 0 and
			// removes both keys.
			var remaining = entity.isAlive() ? data.getIntOr(REMAINING, 0) - 1 : 0;
			if (remaining > 0) {
				data.putInt(REMAINING, remaining);
			} else {
				data.remove(REMAINING);
				data.remove(CREATED);
			}
		}
		if (data.contains(SPEAR_REMAINING) && (!entity.isAlive() || data.getLongOr(SPEAR_CREATED, 0L) != entity.level().getGameTime())) {
			var remaining = entity.isAlive() ? data.getIntOr(SPEAR_REMAINING, 0) - 1 : 0;
			if (remaining > 0) {
				data.putInt(SPEAR_REMAINING, remaining);
			} else {
				data.remove(SPEAR_REMAINING);
				data.remove(SPEAR_CREATED);
			}
		}
	}

	/**
	 * Transient modifiers are not saved with the entity, so any lease still stored must have its
	 * modifier re-added here.
	 */
	public static void join(final EntityJoinLevelEvent event) {
		if (!(event.getEntity() instanceof LivingEntity entity)
			|| event.getLevel().isClientSide() || !entity.isAlive()) {
			return;
		}
		// Restore transient modifiers after loading and clamp the stored leases.
		var data = entity.getPersistentData();
		if (data.getIntOr(ZOOM_REMAINING, 0) > 0) {
			var movementSpeed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
			if (movementSpeed != null && !movementSpeed.hasModifier(ZOOM_MODIFIER)) {
				movementSpeed.addTransientModifier(new AttributeModifier(ZOOM_MODIFIER, -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
			}
			data.putInt(ZOOM_REMAINING, 1);
			// Long.MIN_VALUE never matches the game time, so the first tick after loading counts
			// down, and the state ends unless a caller refreshes it again.
			data.putLong(ZOOM_CREATED, Long.MIN_VALUE);
		}
		if (data.getIntOr(REACH_REMAINING, 0) > 0) {
			var range = entity.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
			// The bonus is capped at 5 and the count at 1..3 on reload, whatever values were
			// saved.
			var bonus = Math.clamp(data.getIntOr(REACH_CURRENT, 0), 0, 5);
			if (range != null && !range.hasModifier(REACH_MODIFIER)) {
				range.addTransientModifier(new AttributeModifier(REACH_MODIFIER, bonus, AttributeModifier.Operation.ADD_VALUE));
			}
			data.putInt(REACH_REMAINING, Math.clamp(data.getIntOr(REACH_REMAINING, 0), 1, 3));
			data.putLong(REACH_CREATED, Long.MIN_VALUE);
		}
		if (data.getIntOr(REMAINING, 0) > 0) {
			data.putInt(REMAINING, Math.clamp(data.getIntOr(REMAINING, 0), 1, 3));
			data.putLong(CREATED, Long.MIN_VALUE);
		}
		if (data.getIntOr(SPEAR_REMAINING, 0) > 0) {
			data.putInt(SPEAR_REMAINING, Math.clamp(data.getIntOr(SPEAR_REMAINING, 0), 1, 3));
			data.putLong(SPEAR_CREATED, Long.MIN_VALUE);
		}
		clearLegacyModifier(entity);
	}
}
