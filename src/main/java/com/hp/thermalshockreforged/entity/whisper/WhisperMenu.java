/*
 * Binds one whisper page to the player who opened it and to one whisper entity, found by network
 * id and checked by UUID. On trade pages the constructor lays out the player's 36 inventory slots.
 * Clicks pass through stillValid, then either buy through NpcTrade or open another page through
 * WhisperContent. Shift-clicks move stacks between the main rows and the hotbar.
 */
package com.hp.thermalshockreforged.entity.whisper;

import com.hp.thermalshockreforged.content.npc.NpcTrade;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Menu for one whisper page, bound to the player who opened it. Only the trade pages have slots:
 * the player's inventory, 0-26 the main rows and 27-35 the hotbar.
 */
public final class WhisperMenu extends AbstractContainerMenu {
    /**
     * This list's order is the trade cycle; with two entries, next and previous both land on the
     * other page.
     */
    private static final List<WhisperPage> TRADES = List.of(WhisperPage.BISMUTH, WhisperPage.SPRINGELATIN);
    public final WhisperPage page;
    public final UUID npcUuid;
    public final int intro;
    private final int npcId;
    private final BlockPos anchor;
    private final Player owner;
    private final Level level;
    /**
     * Stays true once a page open has succeeded, so this menu refuses all later clicks.
     */
    private boolean changedPage;

    public WhisperMenu(WhisperPage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor, int intro) {
        super(WhisperContent.menu(page), id);
        this.page = page;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        this.anchor = anchor.immutable();
        this.intro = intro;
        owner = inventory.player;
        level = owner.level();
        if (page.inventory) {
            // Menu slots 0-26 take inventory indices 9-35 (column + row * 9 + 9), and the hotbar's
            // 0-8 become menu slots 27-35. For example, row 2, column 8 is inventory 35, drawn at
            // x 167, y 135.
            for (int row = 0; row < 3; row++)
                for (int column = 0; column < 9; column++)
                    addSlot(new Slot(inventory, column + row * 9 + 9, 23 + column * 18, 99 + row * 18));
            for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 23 + column * 18, 157));
        }
    }

    private WhisperEntity npc() {
        // Checking the UUID as well as the id gives null when the id now belongs to a different
        // entity.
        return level.getEntity(npcId) instanceof WhisperEntity npc && npc.getUUID().equals(npcUuid) ? npc : null;
    }

    @Override
    public boolean stillValid(Player player) {
        WhisperEntity npc = npc();
        // 64 is the square of an 8-block reach.
        return player == owner && player.level() == level && player.isAlive()
                && npc != null && npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64.0D;
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        if (changedPage || !(player instanceof ServerPlayer server) || player.containerMenu != this || !stillValid(player)) return false;
        // On a trade page, button 0 buys and never changes page; the purchase result is returned
        // as is.
        if (page.inventory && button == 0) return NpcTrade.buy(server, anchor, page.id);
        // The trade pages cycle: 1 goes to the next, 2 to the previous.
        int index = TRADES.indexOf(page);
        // Adding the size before subtracting keeps the index non-negative. For example, from
        // BISMUTH (index 0), button 2 gives (0 + 2 - 1) % 2 = 1, which is SPRINGELATIN.
        WhisperPage next = page == WhisperPage.MAIN ? button == 0 ? TRADES.getFirst() : null
                : button == 1 ? TRADES.get((index + 1) % TRADES.size())
                : button == 2 ? TRADES.get((index + TRADES.size() - 1) % TRADES.size()) : null;
        if (next == null) return false;
        // Set before opening so a repeated click is refused; cleared again when the open fails.
        changedPage = true;
        boolean opened = WhisperContent.open(server, npc(), next);
        if (!opened) changedPage = false;
        return opened;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (!page.inventory || player != owner || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Shift-click only moves between the main rows and the hotbar.
        if (index < 27 ? !moveItemStackTo(stack, 27, 36, false) : !moveItemStackTo(stack, 0, 27, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // An empty result reports that nothing moved.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }
}
