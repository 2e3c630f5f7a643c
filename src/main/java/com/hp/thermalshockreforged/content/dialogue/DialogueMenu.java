/*
 * A container menu with no slots, tied to one DialoguePage and the position of its block. page and
 * anchor are public fields for the screen that shows it. stillValid ends the menu when the viewer
 * is not the original player, has changed level or died, when the chunk is unloaded, when the
 * block is no longer a DialogueBlock, or when the player is farther than 8 blocks from its centre.
 */
package com.hp.thermalshockreforged.content.dialogue;

import com.hp.thermalshockreforged.content.decor.geo.DialogueBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A text-only page of a talking block: no slots and no buttons. */
public final class DialogueMenu extends AbstractContainerMenu {
    public final DialoguePage page;
    public final BlockPos anchor;

    private final Player owner;
    private final Level level;

    public DialogueMenu(DialoguePage page, int id, Inventory inventory, BlockPos pos) {
        // The menu type is looked up per page, so it must match the type used to open the menu.
        super(DialogueContent.type(page), id);
        this.page = page;
        // An immutable copy, so the anchor cannot change after the menu is built.
        this.anchor = pos.immutable();
        // The player and level are captured at creation, so stillValid can compare against them
        // later.
        this.owner = inventory.player;
        this.level = owner.level();
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes once the block is broken or the player walks more than 8 blocks away.
        return player == owner && player.level() == level && player.isAlive() && level.hasChunkAt(anchor)
                && level.getBlockState(anchor).getBlock() instanceof DialogueBlock
                && player.distanceToSqr(anchor.getX() + .5D, anchor.getY() + .5D, anchor.getZ() + .5D) <= 64D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // There are no slots, so shift-clicking never moves anything.
        return ItemStack.EMPTY;
    }
}
