/*
 * Built on the server by QoContent.open and on the client from the buffer, and it adds no slots.
 * It looks its NPC up by entity id and checks the UUID on each use, and stillValid drops the menu
 * once the NPC, the player or the 8-block range is lost. Button clicks on the stratus pages either
 * open the next page through QoContent.open or, for acceptance, run accept. accept takes one
 * stratus alloy, finishes two advancements and gives the alliance bundle.
 */
package com.hp.thermalshockreforged.entity.qo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachinistEntity;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Dialogue menu showing one page of an NPC conversation. */
public final class QoMenu extends AbstractContainerMenu {
	public final QoPage page;
	public final String openingSound;
	public final UUID npcUuid;
	public final BlockPos anchor;
	private final int npcId;
	private final Player owner;
	private final Level level;
	/**
	 * Set before a page switch or payment so repeated clicks on this menu do nothing; it is reset
	 * when opening fails.
	 */
	private boolean changedPage;
	/**
	 * Set by removed, so stillValid fails after the menu closes.
	 */
	private boolean closed;

	public QoMenu(QoPage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor,
			String openingSound) {
		super(QoContent.menu(page), id);
		this.page = page;
		this.openingSound = openingSound;
		this.npcId = npcId;
		this.npcUuid = npcUuid;
		this.anchor = anchor.immutable();
		this.owner = inventory.player;
		this.level = owner.level();
	}

	private PathfinderMob npc() {
		// Returns null when the id now belongs to another entity, to a different type, or to an
		// entity with a different UUID.
		return level.getEntity(npcId) instanceof PathfinderMob npc
				&& (npc instanceof DefectorMachinistEntity
				|| npc instanceof LabMachinistEntity)
				&& npc.getUUID().equals(npcUuid) ? npc : null;
	}

	@Override
	public boolean stillValid(Player player) {
		PathfinderMob npc = npc();
		return !closed && player == owner && player.level() == level && player.isAlive() && npc != null
				&& npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64.0;
	}

	public static boolean completed(ServerPlayer player, String id) {
		// Returns false when the advancement does not exist, so a missing advancement counts as
		// not completed.
		AdvancementHolder advancement = player.level().getServer().getAdvancements().get(QoContent.id(id));
		return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
	}

	@Override
	public boolean clickMenuButton(Player player, int button) {
		if (changedPage || !(player instanceof ServerPlayer server) || player.containerMenu != this || !stillValid(player)) {
			return false;
		}
		// Only three moves exist: STRATUS_1 button 0 goes to STRATUS_2, STRATUS_2 button 1 goes to
		// STRATUS_REJECT, and STRATUS_2 button 0 runs accept; every other pair returns false.
		QoPage next = page == QoPage.STRATUS_1 && button == 0 ? QoPage.STRATUS_2
				: page == QoPage.STRATUS_2 && button == 1 ? QoPage.STRATUS_REJECT : null;
		if (page == QoPage.STRATUS_2 && button == 0) {
			return accept(server);
		}
		if (next == null) {
			return false;
		}
		// Ignore repeated packets for this open menu.
		changedPage = true;
		boolean opened = QoContent.open(server, npc(), anchor, next);
		if (!opened) {
			// Cleared so the player can click again if the page failed to open.
			changedPage = false;
		}
		return opened;
	}

	private boolean accept(ServerPlayer player) {
		AdvancementHolder errands = player.level().getServer().getAdvancements().get(QoContent.id("errands_get"));
		AdvancementHolder alliance = player.level().getServer().getAdvancements().get(QoContent.id("uneasy_alliance_1"));
		if (errands == null || alliance == null) {
			// Without the advancements, the payment is not taken.
			ThermalShockReforged.LOGGER.warn("Qo errand advancements unavailable; keeping payment: player={}",
					player.getUUID());
			return false;
		}
		// A player who already has the alliance cannot pay twice.
		if (player.getAdvancements().getOrStartProgress(alliance).isDone()) {
			return false;
		}
		Item material = MaterialContent.items().get("stratus_alloy").get();
		// The payment may sit in the inventory or in the crafting grid.
		if (!player.getInventory().contains(stack -> stack.is(material))
				&& !player.inventoryMenu.getCraftSlots().hasAnyOf(Set.of(material))) {
			return false;
		}
		changedPage = true;
		// The accept page opens before the alloy is taken, so a refused open leaves the payment
		// untouched.
		if (!QoContent.open(player, npc(), anchor, QoPage.STRATUS_ACCEPT)) {
			changedPage = false;
			return false;
		}
		// The limit of 1 removes at most one alloy across the inventory and crafting grid, and the
		// result is the number removed.
		int removed = player.getInventory().clearOrCountMatchingItems(stack -> stack.is(material), 1,
				player.inventoryMenu.getCraftSlots());
		if (removed != 1) {
			ThermalShockReforged.LOGGER.error("Qo payment changed during server transaction: player={}", player.getUUID());
			return false;
		}
		// Awards every criterion still missing on both advancements, which completes them.
		for (AdvancementHolder advancement : List.of(errands, alliance)) {
			for (String criterion : player.getAdvancements().getOrStartProgress(advancement).getRemainingCriteria()) {
				player.getAdvancements().award(advancement, criterion);
			}
		}
		QoContent.give(player, new ItemStack(QoContent.ALLIANCE_BUNDLE.get()));
		// The jingle is sent to this player only.
		SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getValue(QoContent.id("thermalshockjingle"));
		player.connection.send(new ClientboundSoundPacket(Holder.direct(sound), SoundSource.NEUTRAL, anchor.getX(),
				anchor.getY(), anchor.getZ(), 1, 1, player.getRandom().nextLong()));
		ThermalShockReforged.LOGGER.debug("Qo stratus errand committed: player={}, npc={}", player.getUUID(), npcUuid);
		return true;
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		closed = true;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}
}
