/*
 * Keeps two short-lived combat states in each living entity's persistent NBT: a cryo countdown in
 * ticks that blocks cryo attacks while above zero, and a knockback-cancelling attribute modifier.
 * Server entity ticks count the cryo value down and drop the modifier once it stops being
 * refreshed, using stored game-time stamps so nothing changes on the tick a state was set.
 * Removing the cryo visual effect only raises a flag, which the next check or tick settles.
 * Joining a level clamps a saved countdown and discards knockback state.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class RemainingCombatState {
	/**
	 * CRYO holds the remaining ticks, and CREATED holds the game time they were last set so the
	 * countdown skips that same tick.
	 */
	private static final String CRYO = "thermal_shock_reforged:ice_bomb_remaining";
	private static final String CREATED = "thermal_shock_reforged:ice_bomb_created";
	private static final String REMOVE_PENDING = "thermal_shock_reforged:ice_bomb_remove_pending";
	private static final String KNOCKBACK_CREATED = "thermal_shock_reforged:claw_no_knockback_created";
	private static final Identifier KNOCKBACK = Identifier.fromNamespaceAndPath(
			"thermal_shock_reforged",
			"claw_no_knockback"
	);

	private RemainingCombatState() {
	}

	/**
	 * A longer countdown is never shortened: 200 stays 200, while 30 or a missing value becomes
	 * 120. Clearing the pending flag first stops an earlier removal event from wiping the fresh
	 * countdown.
	 */
	public static void applyCryoCooldown(LivingEntity entity) {
		entity.getPersistentData().remove(REMOVE_PENDING);
		entity.getPersistentData().putInt(CRYO, Math.max(
				120,
				entity.getPersistentData().getIntOr(CRYO, 0)
		));
		entity.getPersistentData().putLong(CREATED, entity.level().getGameTime());
	}

	public static boolean blocksCryoAttack(LivingEntity entity) {
		// A pending removal is settled first, so a visual effect removed since the last tick no
		// longer blocks.
		finishRemoval(entity);

		return entity.getPersistentData().getIntOr(CRYO, 0) > 0;
	}

	public static void removed(MobEffectEvent.Remove event) {
		if (event.getEntity().level().isClientSide()
				|| !event.getEffect().equals(RemainingCombatContent.CRYO_VISUAL)
				|| event.getEffectInstance() == null) {
			return;
		}

		// Clearing is deferred to finishRemoval, which can then see whether the effect is still
		// present after this event.
		event.getEntity().getPersistentData().putBoolean(REMOVE_PENDING, true);
	}

	private static void finishRemoval(LivingEntity entity) {
		CompoundTag data = entity.getPersistentData();

		if (!data.getBooleanOr(REMOVE_PENDING, false)) {
			return;
		}

		// If the effect is present again, the countdown survives and only the flag is dropped.
		if (!entity.hasEffect(RemainingCombatContent.CRYO_VISUAL)) {
			data.remove(CRYO);
			data.remove(CREATED);
		}

		data.remove(REMOVE_PENDING);
	}

	/**
	 * Callers must repeat this every tick to keep the modifier; the stamp is what tick compares
	 * against.
	 */
	public static void refreshNoKnockback(LivingEntity entity) {
		if (entity.level().isClientSide()) {
			return;
		}

		AttributeInstance attribute = entity.getAttribute(Attributes.ATTACK_KNOCKBACK);

		// Large negative modifier cancels any attack knockback
		if (attribute != null && !attribute.hasModifier(KNOCKBACK)) {
			attribute.addTransientModifier(new AttributeModifier(
					KNOCKBACK,
					-1020.0D,
					AttributeModifier.Operation.ADD_VALUE
			));
		}

		entity.getPersistentData().putLong(KNOCKBACK_CREATED, entity.level().getGameTime());
	}

	public static void tick(EntityTickEvent.Post event) {
		if (!(event.getEntity() instanceof LivingEntity entity) || entity.level().isClientSide()) {
			return;
		}

		CompoundTag data = entity.getPersistentData();

		finishRemoval(entity);

		// Example: 120 set at game time T is untouched at T, becomes 119 at T+1 and is removed at
		// T+120. A dead entity goes straight to zero.
		if (data.contains(CRYO) && data.getLongOr(CREATED, 0L) != entity.level().getGameTime()) {
			int remaining = entity.isAlive()
					? Math.max(0, data.getIntOr(CRYO, 0) - 1)
					: 0;

			if (remaining > 0) {
				data.putInt(CRYO, remaining);
			} else {
				data.remove(CRYO);
				data.remove(CREATED);
			}
		}

		// The modifier is removed on the first tick in which refreshNoKnockback was not called
		// during the same game time.
		if (data.contains(KNOCKBACK_CREATED) && data.getLongOr(KNOCKBACK_CREATED, 0L) != entity.level().getGameTime()) {
			AttributeInstance attribute = entity.getAttribute(Attributes.ATTACK_KNOCKBACK);

			if (attribute != null) {
				attribute.removeModifier(KNOCKBACK);
			}

			data.remove(KNOCKBACK_CREATED);
		}
	}

	public static void join(EntityJoinLevelEvent event) {
		if (!(event.getEntity() instanceof LivingEntity entity) || event.getLevel().isClientSide()) {
			return;
		}

		CompoundTag data = entity.getPersistentData();

		if (data.getIntOr(CRYO, 0) > 0) {
			// A saved 500 becomes 120. Long.MIN_VALUE never equals the game time, so the countdown
			// resumes at once.
			data.putInt(CRYO, Math.clamp(data.getIntOr(CRYO, 0), 1, 120));
			// Stale creation time so the countdown resumes on the next tick
			data.putLong(CREATED, Long.MIN_VALUE);
		}

		// Any knockback state left from before joining is dropped instead of waiting for a refresh
		// that may never come.
		if (data.contains(KNOCKBACK_CREATED)) {
			data.remove(KNOCKBACK_CREATED);

			AttributeInstance attribute = entity.getAttribute(Attributes.ATTACK_KNOCKBACK);

			if (attribute != null) {
				attribute.removeModifier(KNOCKBACK);
			}
		}
	}

	public static void serverTick(ServerTickEvent.Post event) {
		RemainingCombatContent.pruneAnimations();
	}

	public static void stopped(ServerStoppedEvent event) {
		RemainingCombatContent.clearAnimations();
	}
}
