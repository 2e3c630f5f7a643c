/*
 * A container menu for the centrifuge. Menu slots 0 to 2 are the recipe inputs; on the server
 * these are backed by the block entity, on the client by a local three-slot container. Slots 3 to
 * 29 hold the main inventory and 30 to 38 the hotbar. Button 0 on the server consumes one item
 * from each input when CentrifugeRecipe.find matches and gives the result to the player. Clicks,
 * shift-moves and the button all go through stillValid, which checks the owner, an 8-block range,
 * the block type and, on the server, that the original block entity is still there.
 */
package com.hp.thermalshockreforged.content.centrifuge;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.recipe.CentrifugeRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public final class CentrifugeMenu extends AbstractContainerMenu {
    private final Level level;
    private final BlockPos pos;
    private final Player owner;
    private final CentrifugeBlockEntity attached;
    private final Container storage;

    public CentrifugeMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // Client side: reads the position that open wrote into the buffer.
        this(id, inventory, buffer.readBlockPos());
    }

    public CentrifugeMenu(int id, Inventory inventory, BlockPos pos) {
        super(CentrifugeContent.MENU.get(), id);
        level = inventory.player.level();
        owner = inventory.player;
        this.pos = pos.immutable();
        // Null when the chunk is unloaded or the entity is missing or of another type.
        attached = level.hasChunkAt(pos) && level.getBlockEntity(pos) instanceof CentrifugeBlockEntity entity
            ? entity : null;
        // The client works on a local stand-in container that the server keeps in sync
        storage = !level.isClientSide() && attached != null ? attached : new SimpleContainer(3) {
            @Override
            public int getMaxStackSize() {
                // Caps each slot of the local container at 64.
                return 64;
            }
        };
        // Each input slot asks the recipe check with its own index, so what a slot accepts depends
        // on the recipes loaded in this level.
        addSlot(new Slot(storage, 0, 59, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return CentrifugeRecipe.accepts(level, 0, stack);
            }
        });
        addSlot(new Slot(storage, 1, 80, 10) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return CentrifugeRecipe.accepts(level, 1, stack);
            }
        });
        addSlot(new Slot(storage, 2, 101, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return CentrifugeRecipe.accepts(level, 2, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // For example, row 1 column 2 maps to inventory index 2 + 9 + 9 = 20, drawn at x
                // 44, y 102; these become menu slots 3 to 29.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar inventory indices 0 to 8 become menu slots 30 to 38.
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    public static boolean open(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        // 64 is 8 blocks squared, measured to the block's centre; every check must pass before a
        // menu is sent.
        if (!player.isAlive() || !level.hasChunkAt(pos)
            || player.distanceToSqr(pos.getCenter()) > 64D
            || !level.getBlockState(pos).is(CentrifugeContent.BLOCK.get())
            || !(level.getBlockEntity(pos) instanceof CentrifugeBlockEntity)) {
            return false;
        }
        // The same fixed position goes into the server menu and the client buffer, so both sides
        // bind to one block.
        BlockPos fixed = pos.immutable();
        // True only if the server actually opened a menu.
        return player.openMenu(new SimpleMenuProvider((id, inventory, actor) ->
            new CentrifugeMenu(id, inventory, fixed), Component.translatable("block.thermal_shock_reforged.centrifuge")),
            buffer -> buffer.writeBlockPos(fixed)).isPresent();
    }

    @Override
    public boolean stillValid(Player player) {
        // The client skips the block entity identity check because its slots are not backed by the
        // entity.
        return player == owner && player.isAlive() && player.level() == level && level.hasChunkAt(pos)
            && player.distanceToSqr(pos.getCenter()) <= 64D
            && level.getBlockState(pos).is(CentrifugeContent.BLOCK.get())
            && (level.isClientSide() || attached != null && !attached.isRemoved()
                && level.getBlockEntity(pos) == attached);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only button 0 does anything, only on the server, and only while this menu is the
        // player's open one.
        if (id != 0 || !(player instanceof ServerPlayer) || player.containerMenu != this || !stillValid(player)) {
            return false;
        }
        ItemStack first = storage.getItem(0);
        ItemStack second = storage.getItem(1);
        ItemStack ingredient = storage.getItem(2);
        // Null when the three stacks match no recipe, and nothing is consumed.
        CentrifugeRecipe recipe = CentrifugeRecipe.find(level, first, second, ingredient);
        if (recipe == null) {
            return false;
        }
        // The result is built before the inputs shrink; shrink edits the stored stacks in place,
        // so setChanged marks the storage dirty.
        ItemStack result = recipe.result().create();
        first.shrink(1);
        second.shrink(1);
        ingredient.shrink(1);
        storage.setChanged();
        // A copy is given, so the logged result still shows its full count.
        ItemHandlerHelper.giveItemToPlayer(player, result.copy());
        // Pushes the emptied inputs to the client at once.
        broadcastChanges();
        ThermalShockReforged.LOGGER.debug("Centrifuge conversion completed: output={}, player={}, position={}",
            result, player.getUUID(), pos);
        return true;
    }

    @Override
    public void clicked(int slot, int button, ContainerInput input, Player player) {
        // Clicks from an invalid state are dropped without any effect.
        if (stillValid(player)) {
            super.clicked(slot, button, input, player);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (!stillValid(player) || index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // An input goes to the inventory in reverse, so the hotbar end is filled first. An
        // inventory item tries the inputs first; failing that, main inventory moves to the hotbar
        // and hotbar to main inventory.
        if (index < 3) {
            if (!moveItemStackTo(stack, 3, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
            slot.onQuickCraft(stack, original);
        } else if (!moveItemStackTo(stack, 0, 3, false)) {
            if (index < 30) {
                if (!moveItemStackTo(stack, 30, slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!moveItemStackTo(stack, 3, 30, false)) {
                return ItemStack.EMPTY;
            }
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // No change returns EMPTY, which stops the caller's repeated shift-click loop.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    @Override
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean changed = false;
        int index = reverse ? end - 1 : start;
        // Non-stackable items skip merging and go straight to the empty-slot pass.
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverse ? index >= start : index < end)) {
                Slot slot = slots.get(index);
                ItemStack existing = slot.getItem();
                if (!existing.isEmpty() && slot.mayPlace(existing)
                    && ItemStack.isSameItemSameComponents(stack, existing)) {
                    int capacity = slot.getMaxStackSize(existing) - existing.getCount();
                    if (capacity > 0) {
                        // For example, 40 items meeting 30 in a 64-limit slot: capacity 34, so 34
                        // move and 6 carry on to later slots.
                        int count = Math.min(capacity, stack.getCount());
                        stack.shrink(count);
                        existing.grow(count);
                        slot.setChanged();
                        changed = true;
                    }
                }
                index += reverse ? -1 : 1;
            }
        }
        // Fills the first empty slot that accepts the stack, then stops even if items remain.
        if (!stack.isEmpty()) {
            index = reverse ? end - 1 : start;
            while (reverse ? index >= start : index < end) {
                Slot slot = slots.get(index);
                if (!slot.hasItem() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    changed = true;
                    break;
                }
                index += reverse ? -1 : 1;
            }
        }
        // True if anything moved, even in part.
        return changed;
    }
}
