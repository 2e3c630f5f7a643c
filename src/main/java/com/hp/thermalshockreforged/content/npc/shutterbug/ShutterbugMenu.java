package com.hp.thermalshockreforged.content.npc.shutterbug;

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

/** One Unette page for the player who opened it. Only TRADE has slots, the player's inventory. */
public final class ShutterbugMenu extends AbstractContainerMenu {
    public final ShutterbugPage page;
    public final UUID npcUuid;
    public final int intro;
    private final int npcId;
    private final BlockPos anchor;
    private final Player owner;
    private final Level level;
    /** changedPage blocks clicks once another page is opening; transaction while a trade runs. */
    private boolean changedPage, transaction;

    public ShutterbugMenu(ShutterbugPage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor,
                          int intro) {
        super(ShutterbugContent.menu(page), id);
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
    private ShutterbugEntity npc() {
        return level.getEntity(npcId) instanceof ShutterbugEntity npc && npc.getUUID().equals(npcUuid) ? npc : null;
    }

    @Override
    public boolean stillValid(Player player) {
        ShutterbugEntity npc = npc();
        // 64 is a squared distance: the player must stay within 8 blocks of the NPC.
        return player == owner && player.level() == level && player.isAlive() && npc != null && npc.isAlive()
                && !npc.isRemoved() && player.distanceToSqr(npc) <= 64;
    }

    /**
     * TRADE: 0 buys. MAIN: 0 info, 1 trade, 2 the errand (ShutterbugQuest picks its page), 3 the
     * tip. INFO: 0-5 the topics. The intro pages run in order, and the last one finishes the
     * introduction (handing out the camera once) before MAIN. Every other page goes back: topics
     * to INFO, the rest to MAIN.
     */
    @Override
    public boolean clickMenuButton(Player player, int button) {
        if (changedPage || transaction || !(player instanceof ServerPlayer server) || player.containerMenu != this
                || !stillValid(player)) return false;
        if (page.trade != null) {
            if (button != 0) return false;
            transaction = true;
            try {
                return NpcTrade.buy(server, anchor, page.trade);
            } finally {
                transaction = false;
            }
        }
        if (page == ShutterbugPage.MAIN && button == 2) {
            changedPage = true;
            ShutterbugQuest.openErrand(server, npc(), anchor);
            return true;
        }
        ShutterbugPage next = switch (page) {
            case MAIN -> button == 0 ? ShutterbugPage.INFO : button == 1 ? ShutterbugPage.TRADE
                    : button == 3 ? ShutterbugPage.TIP : null;
            case INFO -> switch (button) {
                case 0 -> ShutterbugPage.INFO_SHALESPRING;
                case 1 -> ShutterbugPage.INFO_BLIZZARD;
                case 2 -> ShutterbugPage.INFO_UNETTE;
                case 3 -> ShutterbugPage.INFO_INFECTION;
                case 4 -> ShutterbugPage.INFO_RUBY;
                case 5 -> ShutterbugPage.INFO_TRAIN;
                default -> null;
            };
            case INTRO_1 -> button == 0 ? ShutterbugPage.INTRO_2 : null;
            case INTRO_2 -> button == 0 ? ShutterbugPage.INTRO_3 : null;
            case INTRO_3 -> button == 0 ? ShutterbugPage.INTRO_4 : null;
            case INTRO_4 -> button == 0 ? ShutterbugPage.INTRO_5 : null;
            case INTRO_5 -> button == 0 ? ShutterbugPage.INTRO_6 : null;
            case INFO_SHALESPRING, INFO_BLIZZARD, INFO_UNETTE, INFO_INFECTION, INFO_RUBY, INFO_TRAIN ->
                    button == 0 ? ShutterbugPage.INFO : null;
            default -> button == 0 ? ShutterbugPage.MAIN : null;
        };
        if (next == null) return false;
        changedPage = true;
        if (page == ShutterbugPage.INTRO_6) ShutterbugQuest.finishIntroduction(server);
        ShutterbugContent.open(server, npc(), anchor, next);
        return true;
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
