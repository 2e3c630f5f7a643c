package com.hp.thermalshockreforged.content.npc.portrait;

import java.util.UUID;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The talk of a portrait character; ibex picks which of the two. No slots and no buttons. */
public final class PortraitMenu extends AbstractContainerMenu {
    public final boolean ibex;
    private final int npcId;
    private final UUID npcUuid;
    private final Player owner;
    private final Level level;

    public PortraitMenu(boolean ibex, int id, Inventory inventory, int npcId, UUID npcUuid) {
        super(PortraitContent.menu(ibex), id);
        this.ibex = ibex;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        owner = inventory.player;
        level = owner.level();
    }

    @Override
    public boolean stillValid(Player player) {
        // The UUID check stops a reused entity id from resolving to another entity. 64 is a
        // squared distance: the player must stay within 8 blocks of the character.
        return player == owner && player.level() == level && player.isAlive()
                && level.getEntity(npcId) instanceof PortraitCharacterEntity npc && npc.getUUID().equals(npcUuid)
                && npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
