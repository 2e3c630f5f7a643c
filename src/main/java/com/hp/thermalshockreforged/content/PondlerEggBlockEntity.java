/*
 * Stores up to nine stacks for the pondler egg block and keeps a step counter that a caller
 * advances until it reaches the hatching threshold. The counter is saved and loaded with the
 * items, and it is saved even when a pending loot table stands in for the item list. Players see
 * the slots through a one-row chest menu, and automation reaches every slot from every face with
 * no filter either way.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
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

/**
 * Nine-slot container of the pondler egg that also counts the egg's incubation steps.
 */
public class PondlerEggBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {
    /**
     * Steps until hatching; the block advances one step every 20 ticks.
     */
    private static final int INCUBATION_STEPS = 300;
    private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};

    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * Incubation steps counted so far; never negative after a load, and not reset here once the
     * threshold is passed.
     */
    private int incubation;

    public PondlerEggBlockEntity(BlockPos position, BlockState state) {
        this(ModBlockEntities.PONDLER_EGG.get(), position, state);
    }

    /**
     * For other eggs that hold and incubate the same way under their own block entity type.
     */
    protected PondlerEggBlockEntity(BlockEntityType<?> type, BlockPos position, BlockState state) {
        super(type, position, state);
    }

    /**
     * Counts one incubation step and reports whether the egg is ready to hatch.
     */
    public boolean advanceIncubation() {
        incubation++;
        // Marks the entity dirty so the new count reaches the next save.
        setChanged();
        // Once the count reaches 300, every later call also returns true, since nothing here
        // resets it; from a fresh egg the 300th call is the first to return true.
        return incubation >= INCUBATION_STEPS;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key reads as 0 and a negative stored value is lifted to 0.
        incubation = Math.max(0, input.getIntOr("Incubation", 0));
        // A fresh empty list, so slots absent from the saved data end up empty instead of keeping
        // earlier contents.
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        // A pending loot table takes the place of stored items.
        if (!tryLoadLootTable(input)) {
            ContainerHelper.loadAllItems(input, items);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Incubation", incubation);
        if (!trySaveLootTable(output)) {
            ContainerHelper.saveAllItems(output, items);
        }
    }

    @Override
    public int getContainerSize() {
        return 9;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.thermal_shock_reforged.pondler_egg");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // One row of nine slots in the generic chest menu, matching the container size.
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
        // A copy, so a caller that edits the array cannot change the shared SLOTS.
        return SLOTS.clone();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return true;
    }
}
