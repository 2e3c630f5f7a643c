package com.hp.thermalshockreforged.content.npc.huntress;

import java.util.UUID;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * One Huntress page for the player who opened it; no slots, and no button leads anywhere.
 */
public final class HuntressMenu extends AbstractContainerMenu {
	public final HuntressPage page;
	public final UUID npcUuid;
	public final int intro;
	private final int npcId;
	private final Player owner;
	private final Level level;

	public HuntressMenu(
			final HuntressPage page,
			final int id,
			final Inventory inventory,
			final int npcId,
			final UUID npcUuid,
			final int intro) {
		super(HuntressMenus.menu(page), id);
		this.page = page;
		this.npcId = npcId;
		this.npcUuid = npcUuid;
		this.intro = intro;
		this.owner = inventory.player;
		this.level = this.owner.level();
	}

	@Override
	public boolean stillValid(final Player player) {
		// The UUID check stops a reused entity id from resolving to another entity. 64 is a
		// squared distance: the player must stay within 8 blocks of the NPC.
		return player == this.owner && player.level() == this.level && player.isAlive()
				&& this.level.getEntity(this.npcId) instanceof final HuntressEntity npc
				&& npc.getUUID().equals(this.npcUuid) && npc.isAlive() && !npc.isRemoved()
				&& player.distanceToSqr(npc) <= 64.0;
	}

	@Override
	public ItemStack quickMoveStack(final Player player, final int index) {
		return ItemStack.EMPTY;
	}
}
