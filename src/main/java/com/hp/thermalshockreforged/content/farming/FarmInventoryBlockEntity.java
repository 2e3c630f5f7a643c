/*
 * Keeps nine item slots for farm block entities, writes them into the block's saved data and reads
 * them back, except while a loot table is still pending, and sends that same full data to clients.
 * Sided access goes through one WorldlyContainerWrapper per direction, each built over this
 * container, and every face reaches all nine slots with no filter on what goes in or out. Opening
 * the block gives a one-row chest menu over the same item list. Subclasses only supply their block
 * entity type.
 */
package com.hp.thermalshockreforged.content.farming;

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
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

/**
 * Nine-slot container shared by the planted seeds, crops and growth plants. Every face can insert
 * into and extract from every slot, and the block's own name titles the menu.
 */
public abstract class FarmInventoryBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {
    /**
     * Every slot index. getSlotsForFace returns a clone, so a caller that edits the array it gets
     * cannot change what other faces report.
     */
    private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * Nine stacks to match getContainerSize and the one-row chest menu, which has 9 slots.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * One wrapper per direction, indexed by Direction ordinal.
     */
    private final WorldlyContainerWrapper[] handlers = Arrays.stream(Direction.values())
            .map(side -> new WorldlyContainerWrapper(this, side)).toArray(WorldlyContainerWrapper[]::new);

    protected FarmInventoryBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Looks up the wrapper by the face's ordinal; for example, Direction.UP has ordinal 1 and gets
     * handlers[1]. A null side gets no handler at all rather than one covering the whole
     * container.
     */
    public ResourceHandler<ItemResource> itemHandler(Direction side) {
        return side == null ? null : handlers[side.ordinal()];
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Starts from a fresh empty list so that slots absent from the saved data come out empty
        // instead of keeping old stacks. While a loot table is pending, tryLoadLootTable returns
        // true and no items are read.
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        if (!tryLoadLootTable(input)) ContainerHelper.loadAllItems(input, items);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Mirrors loading: while a loot table is still pending, only the table is written and the
        // stacks are skipped.
        if (!trySaveLootTable(output)) ContainerHelper.saveAllItems(output, items);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries the tag from getUpdateTag below.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Clients get the full saved data, items included.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public int getContainerSize() {
        return 9;
    }

    @Override
    protected Component getDefaultName() {
        // Uses the translated description key of whatever block this entity stands in, so each
        // subclass's block names its own menu.
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // GENERIC_9x1 with one row shows 9 slots, exactly the container size, so the menu and the
        // item list line up slot for slot.
        return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, this, 1);
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> stacks) {
        items = stacks;
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return SLOTS.clone();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Accepts any stack into any slot from any face.
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Lets any stack leave any slot through any face.
        return true;
    }
}
