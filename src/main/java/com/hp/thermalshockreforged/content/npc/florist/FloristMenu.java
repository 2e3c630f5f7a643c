/*
 * Container for one florist page, built on the server by the provider in FloristContent.open and
 * on the client from the buffer with the same values. On the INFO page the server computes whether
 * the player has completed the blasphemy_1 advancement and syncs the answer through a data slot.
 * Trade pages add the player's inventory as 36 slots. A button click either buys the page's trade
 * or reopens the florist on another page, and changedPage allows only one page switch per menu
 * instance.
 */
package com.hp.thermalshockreforged.content.npc.florist;

import com.hp.thermalshockreforged.content.npc.NpcTrade;

import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class FloristMenu extends AbstractContainerMenu {
	public final FloristPage page;
	public final UUID npcUuid;
	public final int intro;
	private final int npcId;
	private final BlockPos anchor;
	private final Player owner;
	private final Level level;
	private boolean changedPage;
	/**
	 * Holds 1 when blasphemy_1 is complete and 0 otherwise; only the server sets it, only on INFO,
	 * and clients read it through conciergeAllowed.
	 */
	private final DataSlot concierge = DataSlot.standalone();

	public FloristMenu(
		FloristPage page,
		int id,
		Inventory inventory,
		int npcId,
		UUID npcUuid,
		BlockPos anchor,
		int intro
	) {
		super(FloristContent.menu(page), id);
		this.page = page;
		this.npcId = npcId;
		this.npcUuid = npcUuid;
		this.anchor = anchor.immutable();
		this.intro = intro;
		owner = inventory.player;
		level = owner.level();
		addDataSlot(concierge);
		if (owner instanceof ServerPlayer player && page == FloristPage.INFO)
			concierge.set(unlocked(player) ? 1 : 0);
		if (page.trade != null) {
			// Menu slots 0-26 are main inventory slots 9-35 and slots 27-35 are the hotbar. For
			// example row 1, column 2 is inventory index 2+9+9=20, drawn at x=59, y=117.
			for (int row = 0; row < 3; row++)
				for (int column = 0; column < 9; column++)
					addSlot(new Slot(inventory, column + row * 9 + 9, 23 + column * 18, 99 + row * 18));
			for (int column = 0; column < 9; column++)
				addSlot(new Slot(inventory, column, 23 + column * 18, 157));
		}
	}

	private static boolean unlocked(ServerPlayer player) {
		AdvancementHolder advancement = player.level().getServer().getAdvancements()
			.get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "blasphemy_1"));
		// False if the server has no such advancement loaded.
		return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
	}

	public boolean conciergeAllowed() {
		return concierge.get() != 0;
	}

	@Override
	public void broadcastChanges() {
		// Recomputed on every broadcast, so completing the advancement while the page is open
		// updates the client.
		if (owner instanceof ServerPlayer player && page == FloristPage.INFO)
			concierge.set(unlocked(player) ? 1 : 0);
		super.broadcastChanges();
	}

	private FloristEntity npc() {
		// Both the numeric id and the UUID must match, so a different entity that holds the same
		// numeric id is rejected.
		return level.getEntity(npcId) instanceof FloristEntity npc && npc.getUUID().equals(npcUuid)
			? npc : null;
	}

	@Override
	public boolean stillValid(Player player) {
		FloristEntity npc = npc();
		// 64 is a squared distance, which is 8 blocks.
		return player == owner && player.level() == level && player.isAlive() && npc != null
			&& npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64;
	}

	@Override
	public boolean clickMenuButton(Player player, int button) {
		// Clicks are handled only on the server, only while this is the player's open menu and it
		// is still valid, and not after a page switch has already started.
		if (!changedPage && player instanceof ServerPlayer serverPlayer
			&& player.containerMenu == this && stillValid(player)) {
			if (page.trade != null && button == 0) {
				// Button 0 on a trade page buys that trade at the anchor and never leads to a page
				// change.
				NpcTrade.buy(serverPlayer, anchor, page.trade);
				return true;
			}
			// On INFO, button 4 stays locked until the advancement is done.
			if (page == FloristPage.INFO && button == 4 && !unlocked(serverPlayer))
				return false;
			FloristPage next = page.target(button);
			if (next == null)
				return false;
			changedPage = true;
			// npc() cannot be null here because stillValid just confirmed the florist.
			FloristContent.open(serverPlayer, npc(), anchor, next);
			return true;
		}
		return false;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		// Only trade pages have slots, so other pages refuse shift-clicks.
		if (page.trade == null || player != owner || index < 0 || index >= slots.size())
			return ItemStack.EMPTY;
		Slot slot = slots.get(index);
		if (slot.hasItem()) {
			ItemStack stack = slot.getItem();
			// Main-inventory stacks move to the hotbar, filled from its right end, and hotbar
			// stacks move to the main inventory.
			if (index < 27)
				moveItemStackTo(stack, 27, 36, true);
			else
				moveItemStackTo(stack, 0, 27, false);
			if (stack.isEmpty())
				slot.setByPlayer(ItemStack.EMPTY);
			else
				slot.setChanged();
		}
		// Returning EMPTY ends the shift-click after a single transfer attempt.
		return ItemStack.EMPTY;
	}

}
