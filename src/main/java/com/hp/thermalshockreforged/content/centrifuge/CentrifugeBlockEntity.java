/*
 * Holds the centrifuge's three stacks, saves and loads them (or a pending loot table instead), and
 * opens CentrifugeMenu for this position. Whether a slot accepts a stack is decided in one place,
 * canPlaceItem, which asks CentrifugeRecipe whether a recipe uses the stack in that slot. Each
 * face gets its own WorldlyContainerWrapper, built once at construction; those wrappers consult
 * canPlaceItem while the face checks here allow everything, so the recipe rule is the only filter
 * on insertion and extraction is open on all faces.
 */
package com.hp.thermalshockreforged.content.centrifuge;

import com.hp.thermalshockreforged.content.recipe.CentrifugeRecipe;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

/**
 * The centrifuge's three slots: energy parts in 0 and 1, the ingredient in 2. Each slot takes only
 * what some centrifuge recipe uses there, from the menu and from every face alike.
 */
public final class CentrifugeBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {
    private static final int[] SLOTS = {0, 1, 2};
    private NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    /**
     * One wrapper per direction, indexed by Direction ordinal.
     */
    private final WorldlyContainerWrapper[] handlers = Arrays.stream(Direction.values())
        .map(side -> new WorldlyContainerWrapper(this, side)).toArray(WorldlyContainerWrapper[]::new);

    public CentrifugeBlockEntity(BlockPos pos, BlockState state) {
        super(CentrifugeContent.ENTITY.get(), pos, state);
    }

    public ResourceHandler<ItemResource> itemHandler(Direction side) {
        // A null side gets no handler; otherwise the wrapper at the side's ordinal, so UP (ordinal
        // 1) maps to handlers[1].
        return side == null ? null : handlers[side.ordinal()];
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Cleared before loading so slots missing from the save come out empty.
        items = NonNullList.withSize(3, ItemStack.EMPTY);
        if (!tryLoadLootTable(input)) ContainerHelper.loadAllItems(input, items);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!trySaveLootTable(output)) ContainerHelper.saveAllItems(output, items);
    }

    @Override
    public int getContainerSize() {
        return 3;
    }

    /**
     * Matches the 64 of the client-side container in CentrifugeMenu.
     */
    @Override
    public int getMaxStackSize() {
        return 64;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // While level is null every stack is refused, because the recipe lookup needs the level.
        return level != null && CentrifugeRecipe.accepts(level, slot, stack);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.thermal_shock_reforged.centrifuge");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return new CentrifugeMenu(id, inventory, worldPosition);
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
        // A copy of all three indices, so callers cannot change the shared array.
        return SLOTS.clone();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // The face handlers already ask canPlaceItem, so no face narrows it further.
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Any slot can be emptied from any face, energy parts included.
        return true;
    }
}
