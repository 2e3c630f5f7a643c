package com.hp.thermalshockreforged.content.npc.laut;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * One Laut page for the player who opened it; no slots. HAVE button 0 asks for confirmation;
 * CONFIRM button 0 hands over the plenkys through LautQuest and shows the result, button 1 closes.
 */
public final class LautMenu extends AbstractContainerMenu {
	public final LautPage page;
	public final UUID npcUuid;
	private final int npcId;
	private final BlockPos anchor;
	private final Player owner;
	private final Level level;
	/**
	 * Blocks further clicks once another page is opening or the trade has run.
	 */
	private boolean changedPage;

	public LautMenu(
			final LautPage page,
			final int id,
			final Inventory inventory,
			final int npcId,
			final UUID npcUuid,
			final BlockPos anchor) {
		super(LautContent.menu(page), id);
		this.page = page;
		this.npcId = npcId;
		this.npcUuid = npcUuid;
		this.anchor = anchor.immutable();
		this.owner = inventory.player;
		this.level = this.owner.level();
	}

	// The UUID check stops a reused entity id from resolving to another entity.
	private LautEntity npc() {
		return this.level.getEntity(this.npcId) instanceof final LautEntity npc && npc.getUUID().equals(this.npcUuid)
				? npc
				: null;
	}

	@Override
	public boolean stillValid(final Player player) {
		final LautEntity npc = this.npc();
		// 64 is a squared distance: the player must stay within 8 blocks of the NPC.
		return player == this.owner && player.level() == this.level && player.isAlive() && npc != null
				&& npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64.0;
	}

	@Override
	public boolean clickMenuButton(final Player player, final int button) {
		if (this.changedPage
				|| !(player instanceof final ServerPlayer server)
				|| player.containerMenu != this
				|| !this.stillValid(player)) {
			return false;
		}
		if (this.page == LautPage.HAVE && button == 0) {
			this.changedPage = true;
			LautContent.open(server, this.npc(), this.anchor, LautPage.CONFIRM);
			return true;
		}
		if (this.page != LautPage.CONFIRM || button < 0 || button > 1) {
			return false;
		}
		this.changedPage = true;
		if (button == 1) {
			server.closeContainer();
			return true;
		}
		final LautEntity npc = this.npc();
		final LautPage result = switch (LautQuest.accept(server, npc, this.anchor)) {
			case ACCEPTED -> LautPage.ACCEPTED;
			case INSUFFICIENT -> LautPage.INSUFFICIENT;
			case ALREADY_DONE -> LautPage.ALREADY_DONE;
			case UNAVAILABLE -> LautPage.UNAVAILABLE;
		};
		LautContent.open(server, npc, this.anchor, result);
		return true;
	}

	@Override
	public ItemStack quickMoveStack(final Player player, final int index) {
		return ItemStack.EMPTY;
	}
}
