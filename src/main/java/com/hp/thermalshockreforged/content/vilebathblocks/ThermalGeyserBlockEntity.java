/*
 * Holds nine item stacks for a block and shows them in a one-row chest menu. The same list backs
 * the menu, the per-side item handlers and the client sync tag. Saving writes either a pending
 * loot table or the stacks, never both, and loading reads them back the same way. Every side is
 * offered all nine slots and every place or take check passes, so any neighbor can move any stack.
 */
package com.hp.thermalshockreforged.content.vilebathblocks;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

/**
 * The geyser's nine-slot container and menu. Every face can insert into and extract from every
 * slot.
 */
public final class ThermalGeyserBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {
    /**
     * Lists each index of the item list; its length must match getContainerSize and the size of
     * items.
     */
    private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * loadAdditional and setItems replace this list whole, so outside code should not keep a
     * reference to an old list.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * One wrapper per Direction, by ordinal.
     */
    private final WorldlyContainerWrapper[] handlers = Arrays.stream(Direction.values())
            .map(side -> new WorldlyContainerWrapper(this, side))
            .toArray(WorldlyContainerWrapper[]::new);

    /**
     * The block entity type is read from its registry holder, so registration must finish before
     * any geyser is built.
     */
    public ThermalGeyserBlockEntity(final BlockPos pos, final BlockState state) {
        super(VilebathBlocksContent.THERMAL_GEYSER_ENTITY.get(), pos, state);
    }

    /**
     * Each wrapper wraps this same container, so the side only reaches the face checks below, and
     * they accept every side.
     */
    public ResourceHandler<ItemResource> itemHandler(final Direction side) {
        // A null side gets no handler.
        return side == null ? null : handlers[side.ordinal()];
    }

    @Override
    protected void loadAdditional(final ValueInput input) {
        super.loadAdditional(input);
        // Starting from nine empty stacks means slots missing from the saved data load empty
        // instead of keeping old contents.
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        // When the data names a loot table, the stored stacks are skipped and the list stays
        // empty.
        if (!tryLoadLootTable(input)) {
            ContainerHelper.loadAllItems(input, items);
        }
    }

    @Override
    protected void saveAdditional(final ValueOutput output) {
        super.saveAdditional(output);
        // Mirrors loading: a pending loot table is written in place of the stacks.
        if (!trySaveLootTable(output)) {
            ContainerHelper.saveAllItems(output, items);
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        // Sends the full saved data, items or loot table included, so clients see the same stacks.
        return saveWithoutMetadata(registries);
    }

    @Override
    public int getContainerSize() {
        // Must stay equal to the length of SLOTS and the size of the items list.
        return 9;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.thermal_shock_reforged.thermal_geyser");
    }

    @Override
    protected AbstractContainerMenu createMenu(final int id, final Inventory inventory) {
        // The one-row generic menu has exactly nine slots, matching the container size.
        return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, this, 1);
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(final NonNullList<ItemStack> stacks) {
        items = stacks;
    }

    @Override
    public int[] getSlotsForFace(final Direction side) {
        // Returns a copy so a caller that edits the array cannot change the shared SLOTS.
        return SLOTS.clone();
    }

    @Override
    public boolean canPlaceItemThroughFace(final int slot, final ItemStack stack, final Direction side) {
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(final int slot, final ItemStack stack, final Direction side) {
        return true;
    }
}
