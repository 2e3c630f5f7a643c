/*
 * A container menu shared by every LabPage. The constructor adds an output slot for ASSEMBLY and
 * the player's inventory slots for pages that show one. For ASSEMBLY, the output is bound to the
 * lab machine block entity when that machine is not a wallbore. Button clicks go through
 * clickMenuButton: assembly crafts, trade pages buy or cycle, and the main and errand pages open
 * the next page through LabContent.open. The menu stays valid while its NPC is alive and within 8
 * blocks, or, for a block menu, while the anchor still holds the block it was opened for. The
 * changedPage and closed flags stop further use once the menu has moved on or been removed.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.recipe.AssemblerRecipe;
import com.hp.thermalshockreforged.entity.qo.QoMenu;
import com.hp.thermalshockreforged.world.ErrandMaps;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class LabMenu extends AbstractContainerMenu {
    /**
     * This order sets how trade pages cycle: button 1 steps forward, any other non-zero button
     * steps back, and the list wraps at both ends.
     */
    private static final List<LabPage> TRADE = List.of(LabPage.SHOCK_STICK, LabPage.ZAP_GAUNTLET, LabPage.SYLVIA_RIFLE, LabPage.WALLBORE, LabPage.PYLON_CORE, LabPage.ZENITH, LabPage.KINETIC_HOOK);

    public final LabPage page;
    public final UUID npcUuid;
    /**
     * A non-negative value means the menu is tied to an NPC; a negative value means it is tied to
     * the block at anchor.
     */
    public final int npcId;
    public final BlockPos anchor;
    public final String openingSound;
    public final int intro;
    /**
     * The block's registry key as a string, compared with the block at anchor in stillValid.
     */
    private final String blockId;
    private final Player owner;
    private final Level level;
    private final Container output;
    /**
     * Set once the menu has opened another page or closed itself, after which every button click
     * is refused. route clears it only when opening the next page failed.
     */
    private boolean changedPage;
    private boolean closed;

    public LabMenu(LabPage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor, String blockId, String openingSound, int intro) {
        super(LabContent.menu(page), id);
        this.page = page;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        this.anchor = anchor.immutable();
        this.blockId = blockId;
        this.openingSound = openingSound;
        this.intro = intro;
        this.owner = inventory.player;
        this.level = owner.level();
        // Only an ASSEMBLY menu whose anchor holds a non-wallbore LabMachineBlockEntity uses that
        // entity as its output. Every other menu gets a private one-slot container, which a
        // block-anchored ASSEMBLY menu on the server then fails in stillValid.
        this.output = page == LabPage.ASSEMBLY &&
                level.getBlockEntity(anchor) instanceof LabMachineBlockEntity machine && !machine.wallbore ?
                machine :
                new SimpleContainer(1);

        // The output is menu slot 0 and refuses any item placed into it, so items can only be
        // taken out.
        if (page == LabPage.ASSEMBLY) addSlot(new Slot(output, 0, 186, 15) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });
        if (page.inventory) {
            // The layout shifts for ASSEMBLY. Rows use inventory indices 9 to 35, for example row
            // 1, column 2 is 2 + 2 * 9 = 20. The hotbar, indices 0 to 8, sits 58 pixels below the
            // first row.
            int px = page == LabPage.ASSEMBLY ? 43 : 23;
            int py = page == LabPage.ASSEMBLY ? 82 : 99;
            for (int row = 0; row < 3; row++)
                for (int col = 0; col < 9; col++)
                    addSlot(new Slot(inventory, col + (row + 1) * 9, px + col * 18, py + row * 18));
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inventory, col, px + col * 18, py + 58));
        }
    }

    private LabMachinistEntity npc() {
        // Looks the entity up by network id and also checks its UUID, so an id reused by another
        // entity gives null.
        return level.getEntity(npcId) instanceof LabMachinistEntity npc && npc.getUUID().equals(npcUuid) ? npc : null;
    }

    @Override
    public boolean stillValid(Player player) {
        if (closed || player != owner || player.level() != level || !player.isAlive()) return false;
        // For NPC menus, a squared distance of 64 means within 8 blocks, and the anchor block is
        // not checked.
        if (npcId >= 0) {
            LabMachinistEntity npc = npc();
            return npc != null && npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64;
        }
        // For block menus, the anchor's chunk must be loaded and the player within 8 blocks of the
        // block's centre.
        if (!level.hasChunkAt(anchor) || player.distanceToSqr(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5) > 64) return false;
        // The anchor must still hold the block the menu was opened for. On the server, ASSEMBLY
        // also requires the output to be that block's entity and icebreaker_1 to be completed; the
        // client skips this part.
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(anchor).getBlock()).toString().equals(blockId) &&
                (page != LabPage.ASSEMBLY || level.isClientSide() || output == level.getBlockEntity(anchor) &&
                        player instanceof ServerPlayer serverPlayer &&
                        QoMenu.completed(serverPlayer, "icebreaker_1"));
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Refuses any click after a page change, from a non-server player, from a player not
        // viewing this menu, when the menu is no longer valid, or for a button id the page does
        // not declare.
        if (changedPage || !(player instanceof ServerPlayer serverPlayer) || player.containerMenu != this || !stillValid(player) || page.buttons.stream().noneMatch(value -> value.action() == button)) return false;
        if (page == LabPage.ASSEMBLY) return craft(serverPlayer);
        if (page.trade()) {
            if (!QoMenu.completed(serverPlayer, "uneasy_alliance_1")) return false;
            if (button == 0) return LabPlayerState.buy(serverPlayer, page, anchor);
            int index = TRADE.indexOf(page);
            // For example, index 6 (KINETIC_HOOK) with button 1 gives floorMod(7, 7) = 0,
            // SHOCK_STICK, and index 0 with button 2 gives floorMod(-1, 7) = 6.
            return route(serverPlayer, TRADE.get(Math.floorMod(index + (button == 1 ? 1 : -1), TRADE.size())));
        }
        // Button 0 leads to trading, through the trade intro until uneasy_alliance_1 is completed.
        // Any other button leads to errands, or to ERRAND_NULL once icebreaker_2 is completed.
        if (page == LabPage.MAIN) return route(serverPlayer, button == 0 ?
                QoMenu.completed(serverPlayer, "uneasy_alliance_1") ? LabPage.SHOCK_STICK : LabPage.TRADE_INTRO :
                QoMenu.completed(serverPlayer, "icebreaker_2") ? LabPage.ERRAND_NULL : LabPage.ERRAND);
        // Errand D awards two advancements below, so the click is refused when either advancement
        // is not loaded on the server.
        if (page == LabPage.ERRAND_D && !LabPlayerState.available(serverPlayer, "errands_get", "icebreaker_1")) return false;
        // These are end pages: changedPage is set before closing so that no later click on this
        // menu is accepted.
        if (page == LabPage.ERRAND_E || page == LabPage.SAFE_1 || page == LabPage.SAFE_2) {
            changedPage = true;
            serverPlayer.closeContainer();
            return true;
        }

        LabPage next = switch (page) {
            case ERRAND -> LabPage.ERRAND_B;
            case ERRAND_B -> LabPage.ERRAND_C;
            case ERRAND_C -> LabPage.ERRAND_D;
            case ERRAND_D -> LabPage.ERRAND_E;
            default -> LabPage.MAIN;
        };

        // fresh is read before icebreaker_1 is awarded below, so the sanctum map is given only the
        // first time a player passes errand D.
        boolean fresh = page == LabPage.ERRAND_D && !QoMenu.completed(serverPlayer, "icebreaker_1");
        boolean opened = route(serverPlayer, next);
        if (opened && page == LabPage.ERRAND_D) {
            LabPlayerState.award(serverPlayer, "errands_get");
            LabPlayerState.award(serverPlayer, "icebreaker_1");
        }
        if (opened && fresh) ErrandMaps.give(serverPlayer, "blizzard_sanctum");
        return opened;
    }

    private boolean route(ServerPlayer player, LabPage next) {
        // Set before opening and cleared again only when the open failed, so the menu accepts
        // another click only if no new page opened. For block menus npc() is null.
        changedPage = true;
        boolean opened = LabContent.open(player, npc(), anchor, next);
        if (!opened) changedPage = false;
        return opened;
    }

    private boolean craft(ServerPlayer player) {
        // Assembly runs only from a block-anchored menu whose output is a non-wallbore machine
        // with an empty slot, and only after icebreaker_1 is completed.
        if (npcId >= 0 || !(output instanceof LabMachineBlockEntity machine) || machine.wallbore || !output.getItem(0).isEmpty() || !QoMenu.completed(player, "icebreaker_1")) return false;

        AssemblerRecipe recipe = AssemblerRecipe.find(level, player.getInventory());
        if (recipe == null) {
            return false;
        }
        // The removal plan is built before anything is taken; a null plan leaves the inventory
        // untouched.
        var plan = recipe.removalPlan(player.getInventory());
        if (plan == null) {
            return false;
        }

        // The order is: consume the inputs, place the result in the empty output slot, play the
        // sounds, award icebreaker_2, then broadcastChanges to sync the new output.
        recipe.consume(player.getInventory(), plan);
        player.getInventory().setChanged();
        output.setItem(0, recipe.result().create());
        output.setChanged();
        player.level().playSound(null, anchor, SoundEvents.CONDUIT_ACTIVATE, SoundSource.NEUTRAL, 1, 2);
        player.level().playSound(null, anchor, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1, 1);
        LabPlayerState.award(player, "icebreaker_2");
        LabPlayerState.sound(player, LabContent.id("thermalshockjingle"), anchor, 1, 1);
        broadcastChanges();
        ThermalShockReforged.LOGGER.debug("Lab assembly committed: player={}, position={}", player.getUUID(), anchor);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (!page.inventory || index < 0 || index >= slots.size() || !stillValid(player)) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // The offset skips the output slot for ASSEMBLY, so the main inventory is menu slots
        // offset to offset+26 and the hotbar is offset+27 to offset+35.
        int offset = page == LabPage.ASSEMBLY ? 1 : 0;
        // Items taken from the output go into player slots 1 to 36, filling from the end, so the
        // hotbar fills first.
        if (offset == 1 && index == 0) {
            if (!moveItemStackTo(stack, 1, 37, true)) return ItemStack.EMPTY;
        } else if (index < offset + 27) {
            // Main inventory moves to the hotbar, and the hotbar moves to the main inventory.
            if (!moveItemStackTo(stack, offset + 27, offset + 36, true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, offset, offset + 27, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        // If nothing moved, EMPTY is returned, which ends the repeated shift-click move.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        ThermalShockReforged.LOGGER.debug("Lab quick move committed: player={}, page={}, sourceSlot={}, playerSlotOffset={}", player.getUUID(), page.id, index, offset);
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Once set, stillValid returns false for this menu.
        closed = true;
    }
}
