/*
 * Takes three Plenky decor items from a player in exchange for marking a Laut NPC complete,
 * granting an advancement and dropping ten reward items at the NPC's anchor. accept checks its
 * preconditions before changing anything, claims the NPC before removing items, and undoes the
 * claim if the removal takes anything other than three.
 */
package com.hp.thermalshockreforged.content.npc.laut;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LautQuest {
	/**
	 * UNAVAILABLE covers both missing quest data and a payment that removed the wrong count.
	 */
	public enum Result {
		ACCEPTED,
		INSUFFICIENT,
		ALREADY_DONE,
		UNAVAILABLE
	}

	private static Predicate<ItemStack> payment() {
		return stack -> stack.is(GeoDecorContent.item(GeoDecorKind.PLENKY));
	}

	public static int available(final ServerPlayer player) {
		// A max count of 0 counts matching items without removing any, and the 2x2 crafting grid
		// is included.
		return player.getInventory().clearOrCountMatchingItems(payment(), 0, player.inventoryMenu.getCraftSlots());
	}

	public static Result accept(
			final ServerPlayer player,
			final LautEntity npc,
			final BlockPos anchor) {
		if (npc.completed() || !npc.isAlive()) {
			return Result.ALREADY_DONE;
		}
		if (available(player) < 3) {
			return Result.INSUFFICIENT;
		}
		final AdvancementHolder advancement = player.level().getServer().getAdvancements().get(
				Identifier.fromNamespaceAndPath("thermal_shock_reforged", "babies_or_pets"));
		final Item reward = BuiltInRegistries.ITEM.getValue(
				Identifier.fromNamespaceAndPath("thermal_shock_reforged", "adamantine_spice"));
		// An unregistered id resolves to air in the item registry; both lookups are checked before
		// the NPC or the inventory is touched, so nothing is taken.
		if (advancement == null || reward == Items.AIR) {
			ThermalShockReforged.LOGGER.warn(
					"Laut quest data is unavailable; keeping payment: player={}, npc={}",
					player.getUUID(),
					npc.getUUID());
			return Result.UNAVAILABLE;
		}
		// Claiming before removal means a second request for the same NPC stops here instead of
		// paying twice.
		if (!npc.claim()) {
			return Result.ALREADY_DONE;
		}

		final int paid = player.getInventory().clearOrCountMatchingItems(
				payment(),
				3,
				player.inventoryMenu.getCraftSlots());
		// A player holding 5 matching items has exactly 3 removed; any other count means the
		// inventory changed since the earlier check.
		if (paid != 3) {
			npc.release();
			ThermalShockReforged.LOGGER.error(
					"Laut quest payment changed unexpectedly: player={}, npc={}, paid={}",
					player.getUUID(),
					npc.getUUID(),
					paid);
			return Result.UNAVAILABLE;
		}
		final AdvancementProgress advancementProgress = player.getAdvancements().getOrStartProgress(advancement);
		if (!advancementProgress.isDone()) {
			// Every remaining criterion is awarded, so the advancement completes even when it has
			// several.
			for (final String criterion : advancementProgress.getRemainingCriteria()) {
				player.getAdvancements().award(advancement, criterion);
			}
		}
		// Ten separate one-item entities appear at the anchor's block corner, and none can be
		// picked up for 10 ticks.
		for (int i = 0; i < 10; i++) {
			final ItemEntity item = new ItemEntity(
					player.level(),
					anchor.getX(),
					anchor.getY(),
					anchor.getZ(),
					new ItemStack(reward));
			item.setPickUpDelay(10);
			player.level().addFreshEntity(item);
		}
		// Marks the inventory dirty and pushes slot changes so the client sees the removed items.
		player.getInventory().setChanged();
		player.containerMenu.broadcastChanges();
		ThermalShockReforged.LOGGER.debug(
				"Laut quest committed: player={}, npc={}, paid=3, rewards=10",
				player.getUUID(),
				npc.getUUID());
		return Result.ACCEPTED;
	}
}
