package com.hp.thermalshockreforged.content.npc.ly;

import com.hp.thermalshockreforged.content.npc.NpcTrade;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One Ly page for the player who opened it. Trade pages hold the player's inventory slots. */
public final class LyMenu extends AbstractContainerMenu {
    public final LyPage page;
    public final UUID npcUuid;
    public final int intro;
    private final int npcId;
    private final BlockPos anchor;
    private final Player owner;
    private final Level level;
    /** changedPage blocks clicks once another page is opening; transaction while a trade runs. */
    private boolean changedPage, transaction;

    public LyMenu(LyPage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor, int intro) {
        super(LyContent.menu(page), id);
        this.page = page;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        this.anchor = anchor.immutable();
        this.intro = intro;
        owner = inventory.player;
        level = owner.level();
        if (page.trade == null) return;
        // Menu slots 0-26 are the main inventory (9-35), 27-35 the hotbar; quickMoveStack relies
        // on this split.
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, column + row * 9 + 9, 23 + column * 18, 99 + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 23 + column * 18, 157));
    }

    /** The UUID check stops a reused entity id from resolving to another entity. */
    private LyEntity npc() {
        return level.getEntity(npcId) instanceof LyEntity npc && npc.getUUID().equals(npcUuid) ? npc : null;
    }

    @Override
    public boolean stillValid(Player player) {
        LyEntity npc = npc();
        // 64 is a squared distance: the player must stay within 8 blocks of the NPC.
        return player == owner && player.level() == level && player.isAlive() && npc != null && npc.isAlive()
                && !npc.isRemoved() && player.distanceToSqr(npc) <= 64;
    }

    /**
     * MAIN: 0 opens the first trade. Trade pages: 0 buys, 1 and 2 move to the next and previous
     * trade, wrapping round.
     */
    @Override
    public boolean clickMenuButton(Player player, int button) {
        if (changedPage || transaction || !(player instanceof ServerPlayer server) || player.containerMenu != this
                || !stillValid(player)) return false;
        if (page.trade != null && button == 0) {
            transaction = true;
            try {
                return NpcTrade.buy(server, anchor, page.trade);
            } finally {
                transaction = false;
            }
        }
        LyPage[] pages = LyPage.values();
        // The trades are every page after MAIN.
        int trades = pages.length - 1;
        LyPage next = page == LyPage.MAIN ? button == 0 ? pages[1] : null
                : button == 1 ? pages[1 + page.ordinal() % trades]
                : button == 2 ? pages[1 + (page.ordinal() + trades - 2) % trades] : null;
        if (next == null) return false;
        changedPage = true;
        boolean opened = LyContent.open(server, npc(), anchor, next);
        if (!opened) changedPage = false;
        return opened;
    }

    /** One move per shift-click: main grid to hotbar (filled from the end) or hotbar to main grid. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (page.trade == null || player != owner || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        if (index < 27) moveItemStackTo(stack, 27, 36, true);
        else moveItemStackTo(stack, 0, 27, false);
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return ItemStack.EMPTY;
    }
}
