/*
 * Holds one page of the Sopel dialogue as a menu with no item slots, tied to the player who opened
 * it and to the desk position. A button click on the server picks the next page through
 * SopelPage.next. It either closes the menu or reopens through SopelContent.open, which checks the
 * desk again. A click on the CHOICE page also awards every remaining criterion of the completion
 * advancement once the next page opens. The changedPage flag ensures each menu instance acts on at
 * most one accepted click.
 */
package com.hp.thermalshockreforged.content.npc.sopel;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class SopelMenu extends AbstractContainerMenu {
	public final SopelPage page;
	/**
	 * Desk position, kept as an immutable copy; stillValid checks it, and the next page is
	 * reopened at it.
	 */
	public final BlockPos anchor;

	private final Player owner;
	private final Level level;
	/**
	 * Set once a click is accepted, so later clicks on this same instance are refused until a
	 * failed reopen clears it.
	 */
	private boolean changedPage;

	public SopelMenu(SopelPage page, int id, Inventory inventory, BlockPos pos) {
		super(SopelContent.menu(page), id);
		this.page = page;
		this.anchor = pos.immutable();
		this.owner = inventory.player;
		this.level = owner.level();
	}

	@Override
	public boolean stillValid(Player player) {
		// Stays valid only for the player who opened it, in the same level, alive, with the desk
		// chunk loaded. The vanilla helper then checks that the block at the anchor is still the
		// director desk and the player is within reach.
		return player == owner && player.level() == level && player.isAlive() && level.hasChunkAt(anchor) &&
				AbstractContainerMenu.stillValid(ContainerLevelAccess.create(level, anchor), player, GeoDecorContent
						.block(GeoDecorKind.DESK_DIRECTOR));
	}

	@Override
	public boolean clickMenuButton(Player player, int button) {
		// Button ids are 0 or 1 on the CHOICE page and only 0 on other pages. Clicks from the
		// client side, or from a menu the player no longer has open, are refused.
		if (changedPage || !(player instanceof ServerPlayer server) || player.containerMenu != this ||
				!stillValid(player) || button < 0 || button > (page == SopelPage.CHOICE ? 1 : 0)) return false;
		AdvancementHolder advancement = page == SopelPage.CHOICE ? server.level().getServer().getAdvancements()
				.get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "beta_complete")) : null;
		// Without the advancement, the CHOICE page refuses the click, so the player stays on the
		// choice instead of moving on unrewarded.
		if (page == SopelPage.CHOICE && advancement == null) {
			ThermalShockReforged.LOGGER.warn("Sopel completion advancement unavailable; keeping choice menu: " +
					"player={}, position={}", player.getUUID(), anchor);
			return false;
		}
		SopelPage next = page.next(button);
		// The flag is set before reopening so this instance can't accept another click while it is
		// being replaced.
		changedPage = true;
		if (next == null) {
			server.closeContainer();
			return true;
		}
		// If the desk check fails, the flag is cleared so the player can click again.
		if (!SopelContent.open(server, anchor, next)) {
			changedPage = false;
			return false;
		}
		// The advancement is granted only after the next page opened, by awarding each remaining
		// criterion.
		if (advancement != null) {
			AdvancementProgress progress = server.getAdvancements().getOrStartProgress(advancement);
			if (!progress.isDone()) {
				for (String criterion : progress.getRemainingCriteria()) server.getAdvancements().award(advancement,
						criterion);
			}
		}
		return true;
	}

	/**
	 * With no slots, shift-clicking moves nothing.
	 */
	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}
}
