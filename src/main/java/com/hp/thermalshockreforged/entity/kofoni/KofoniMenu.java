/*
 * Runs the menu a player sees while talking to a Kofoni NPC, with one menu per page. On navigation
 * pages a button click opens the next page's menu through KofoniContent.open. On the TABLETS page
 * it adds one input slot that takes only tablet-tagged items, plus the player's inventory. Button
 * 0 then trades the whole input stack for advancement criteria, experience and dropped items at
 * the anchor. The changedPage, transaction and closed flags stop a second click, a nested click or
 * a closed menu from acting again. stillValid ties the menu to one living NPC within 8 blocks.
 */
package com.hp.thermalshockreforged.entity.kofoni;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;

import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class KofoniMenu extends AbstractContainerMenu {
    private static final TagKey<Item> TABLETS = ItemTags.create(KofoniContent.id("lore_tablet"));
    public final KofoniPage page;
    public final UUID npcUuid;
    public final int intro;
    private final int npcId;
    private final BlockPos anchor;

    private final Player owner;
    private final Level level;
    /**
     * Holds the single tablet input, and only the TABLETS page puts a slot on it.
     */
    private final SimpleContainer input = new SimpleContainer(1);
    private boolean changedPage;
    private boolean transaction;
    private boolean closed;

    public KofoniMenu(
            final KofoniPage page,
            final int id,
            final Inventory inventory,
            final int npcId,
            final UUID npcUuid,
            final BlockPos anchor,
            final int intro
    ) {
        super(KofoniContent.menu(page), id);
        this.page = page; this.npcId = npcId; this.npcUuid = npcUuid; this.anchor = anchor.immutable(); this.intro = intro;
        owner = inventory.player; level = owner.level();
        // Slot indices are 0 for the input, 1–27 for the main inventory and 28–36 for the hotbar,
        // which quickMoveStack relies on. For example, row 1, column 2 maps to inventory index 2 +
        // 9 + 9 = 20, drawn at x 59, y 117.
        if (page == KofoniPage.TABLETS) {
            addSlot(new Slot(input, 0, 95, 39) {
                @Override public boolean mayPlace(final ItemStack stack) { return stack.is(TABLETS); }
            });
            for (var row = 0; row < 3; row++) for (var col = 0; col < 9; col++)
                addSlot(new Slot(inventory, col + row * 9 + 9, 23 + col * 18, 99 + row * 18));
            for (var col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 23 + col * 18, 157));
        }
    }

    /**
     * The entity is looked up by its network id and then matched on UUID, so a reused id that now
     * points at another entity gives null.
     */
    private KofoniEntity npc() { return level.getEntity(npcId) instanceof final KofoniEntity npc && npc.getUUID().equals(npcUuid) ? npc : null; }

    @Override
    public boolean stillValid(final Player player) {
        final var npc = npc();
        // 64.0 is a squared distance, so the NPC must be within 8 blocks.
        return !closed && player == owner && player.level() == level && player.isAlive()
                && npc != null && npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64.0;
    }

    @Override
    public boolean clickMenuButton(final Player player, final int button) {
        if (changedPage || transaction || !(player instanceof final ServerPlayer server)
                || player.containerMenu != this || !stillValid(player))
            return false;
        if (page == KofoniPage.TABLETS) {
            if (button != 0) return false;
            // The flag makes a click that arrives during the exchange fail, and finally clears it
            // even if the exchange throws.
            transaction = true;
            try { return exchange(server); }
            finally { transaction = false; }
        }

        // MAIN leads to INFO or TABLETS, and INFO buttons 0–7 lead to the topic pages. Any other
        // page accepts only button 0, back to INFO; TABLETS never gets here.
        final var next = switch (page) {
            case MAIN -> switch (button) { case 0 -> KofoniPage.INFO; case 1 -> KofoniPage.TABLETS; default -> null; };
            case INFO -> switch (button) {
                case 0 -> KofoniPage.SELF; case 1 -> KofoniPage.QO; case 2 -> KofoniPage.BLIZZARD; case 3 -> KofoniPage.MALACHITE;
                case 4 -> KofoniPage.PYLONS; case 5 -> KofoniPage.BENZOR; case 6 -> KofoniPage.SHALESPRING; case 7 -> KofoniPage.RUBY; default -> null;
            };
            default -> button == 0 ? KofoniPage.INFO : null;
        };
        if (next == null) return false;
        // The flag is set before opening so this menu ignores further clicks, and it is cleared
        // only when opening fails, which leaves the menu usable.
        changedPage = true;
        final var opened = KofoniContent.open(server, npc(), anchor, next);
        if (!opened) changedPage = false;
        return opened;
    }

    private boolean exchange(final ServerPlayer player) {
        final var payment = input.getItem(0);
        if (payment.isEmpty() || !payment.is(TABLETS)) return false;
        final var advancement = player.level().getServer().getAdvancements().get(
                KofoniContent.id("whisper_advancement"));
        // Returning early leaves the input stack in its slot.
        if (advancement == null) {
            ThermalShockReforged.LOGGER.warn("Kofoni exchange advancement missing; keeping input: player={}", player.getUUID()); return false;
        }

        final var consumed = payment.getCount(); final var item = payment.getItem();
        // The slot is emptied before any reward, so the whole stack is consumed whatever its
        // count.
        input.setItem(0, ItemStack.EMPTY);
        final var progress = player.getAdvancements().getOrStartProgress(advancement);
        // Awarding every remaining criterion completes the advancement; if it is already done,
        // nothing is awarded.
        if (!progress.isDone())
            for (final var criterion : progress.getRemainingCriteria())
                player.getAdvancements().award(advancement, criterion);

        final var world = player.level();
        // Experience is 20 per tablet, so 3 tablets give an orb worth 60.
        world.addFreshEntity(new ExperienceOrb(world, anchor.getX(), anchor.getY(), anchor.getZ(), 20 * consumed));
        var muck = 0;
        for (var tablet = 0; tablet < consumed; tablet++)
            muck += (int) Math.ceil(Mth.nextDouble(player.getRandom(), 9.0, 28.0));
        var moved = 0; final var stack = new ItemStack(NativeDecorContent.SPARKLY_MUCK.get());
        // The total is split into stacks no larger than the item's maximum. With a maximum of 64,
        // a total of 84 drops as 64 and then 20.
        for (int count; muck > 0; muck -= count) {
            count = Math.min(muck, stack.getMaxStackSize());
            final var drop = new ItemEntity(world, anchor.getX(), anchor.getY(), anchor.getZ(), stack.copyWithCount(count));
            drop.setPickUpDelay(10);
            // Only drops the level accepted are counted, and that count is used only in the log.
            if (world.addFreshEntity(drop)) moved += count;
        }
        input.setChanged(); broadcastChanges();
        ThermalShockReforged.LOGGER.debug(
                "Kofoni exchange committed: player={}, item={}, consumed={}, muck={}, xp=20",
                player.getUUID(), item, consumed, moved
        );
        return true;
    }

    @Override
    public void removed(final Player player) {
        super.removed(player);
        // Leftover input goes back to the owner only once, only on the server, and only for the
        // owning player.
        if (!closed && !level.isClientSide() && player == owner) clearContainer(player, input);
        // Setting closed makes stillValid false and blocks quickMoveStack from now on.
        closed = true;
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        if (page != KofoniPage.TABLETS || player != owner || closed
                || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        final var slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        final var stack = slot.getItem();
        final var original = stack.copy();
        if (index == 0) {
            // Moves the input toward the player's slots, filling from the hotbar end because the
            // reverse flag is set.
            if (!moveItemStackTo(stack, 1, 37, true)) return ItemStack.EMPTY;
            slot.onQuickCraft(stack, original);
        } else if (!stack.is(TABLETS) || !moveItemStackTo(stack, 0, 1, false)) {
            if (index < 28 ? !moveItemStackTo(stack, 28, 37, false)
                    : !moveItemStackTo(stack, 1, 28, false)) return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // An unchanged count returns EMPTY, which reports that nothing moved.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }
}
